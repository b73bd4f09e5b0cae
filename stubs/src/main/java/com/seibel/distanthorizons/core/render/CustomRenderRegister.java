// Stand-in for Distant Horizons' custom render register: the box groups a level draws, kept so they can be read back.
package com.seibel.distanthorizons.core.render;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderRegister;
import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;

public class CustomRenderRegister implements IDhApiCustomRenderRegister {
    private final Map<Long, RenderableBoxGroup> groups = new LinkedHashMap<>();

    @Override
    public synchronized void add(IDhApiRenderableBoxGroup group) {
        groups.put(group.getId(), (RenderableBoxGroup) group);
    }

    @Override
    public synchronized IDhApiRenderableBoxGroup remove(long id) {
        return groups.remove(id);
    }

    /** The groups added and not removed, in the order they were added. */
    public synchronized Collection<RenderableBoxGroup> groups() {
        return new ArrayList<>(groups.values());
    }

    /** One frame: each active group's pre-render function runs before the group is drawn. */
    public void render() {
        for (RenderableBoxGroup group : groups()) {
            if (group.isActive()) {
                group.preRender(new DhApiRenderParam());
            }
        }
    }
}
