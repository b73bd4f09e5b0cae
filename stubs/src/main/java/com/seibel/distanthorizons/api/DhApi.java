// Stand-in for Distant Horizons' DhApi: the API's entry points that this project calls.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.render.IDhApiCustomRenderObjectFactory;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import com.seibel.distanthorizons.common.wrappers.WrapperFactory;
import com.seibel.distanthorizons.core.render.RenderableBoxGroup;
import com.seibel.distanthorizons.core.world.ClientWorldProxy;

public final class DhApi {
    /** The parts of the API that Distant Horizons sets up once it has started. */
    public static final class Delayed {
        public static WrapperFactory wrapperFactory = new WrapperFactory();
        /** Null until Distant Horizons has set it up; the stand-in is set up from the start. */
        public static IDhApiCustomRenderObjectFactory customRenderObjectFactory = RenderableBoxGroup::new;
        /** Null until Distant Horizons has set it up; the stand-in is set up from the start. */
        public static IDhApiWorldProxy worldProxy = new ClientWorldProxy();
    }
}
