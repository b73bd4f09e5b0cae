// Stand-in for Distant Horizons' renderable box group: coloured boxes drawn from one origin; nothing is drawn here.
package com.seibel.distanthorizons.core.render;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiRenderableBoxGroup;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiRenderParam;
import com.seibel.distanthorizons.api.objects.math.DhApiVec3d;
import com.seibel.distanthorizons.api.objects.render.DhApiRenderableBox;

/** The group's boxes are the list itself, placed relative to its origin. */
public class RenderableBoxGroup extends ArrayList<DhApiRenderableBox> implements IDhApiRenderableBoxGroup {
    private static final AtomicLong NEXT_ID = new AtomicLong();
    private final long id = NEXT_ID.incrementAndGet();
    private DhApiVec3d origin;
    private boolean active = true;
    private Consumer<DhApiRenderParam> preRenderFunc = param -> { };

    public RenderableBoxGroup(String resourceLocation, DhApiVec3d origin, List<DhApiRenderableBox> boxes) {
        super(boxes);
        this.origin = origin;
    }

    @Override
    public long getId() { return id; }
    public DhApiVec3d getOriginBlockPos() { return origin; }
    @Override
    public void setOriginBlockPos(DhApiVec3d origin) { this.origin = origin; }
    public boolean isActive() { return active; }
    @Override
    public void setActive(boolean active) { this.active = active; }
    /**
     * The light levels are ignored here, while Distant Horizons lights the group's boxes with
     * them.
     */
    @Override
    public void setSkyLight(int skyLight) { }
    @Override
    public void setBlockLight(int blockLight) { }
    @Override
    public void setPreRenderFunc(Consumer<DhApiRenderParam> func) { this.preRenderFunc = func; }

    /** Runs before the group is drawn in a frame. */
    void preRender(DhApiRenderParam param) { preRenderFunc.accept(param); }

    /** The boxes are read as they are at each frame, so there is nothing to upload. */
    @Override
    public void triggerBoxChange() {
    }
}
