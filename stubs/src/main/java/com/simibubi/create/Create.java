// Stand-in for Create's mod class: registers the Create content this project uses.
package com.simibubi.create;

import com.simibubi.create.foundation.data.CreateRegistrate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";
    public static final CreateRegistrate REGISTRATE = CreateRegistrate.create(ID);

    public Create(IEventBus modBus) {
        AllBlocks.register();
        AllItems.register();
        AllRecipeTypes.register();
        REGISTRATE.registerEventListeners(modBus);
        AllCreativeModeTabs.register(modBus);
    }
}
