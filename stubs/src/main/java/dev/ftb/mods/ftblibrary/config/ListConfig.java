// Stand-in for FTB Library's ListConfig: a setting holding a list of values of one kind.
package dev.ftb.mods.ftblibrary.config;

import java.util.List;

public class ListConfig<E, CV extends ConfigValue<E>> extends ConfigValue<List<E>> {
    public ListConfig(CV type) {
    }
}
