// Stand-in for Create's AllCreativeModeTabs: Create's base creative tab.
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AllCreativeModeTabs {
    private static final DeferredRegister<CreativeModeTab> REGISTER = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, Create.ID);

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> BASE_CREATIVE_TAB = REGISTER.register("base",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create.base"))
                    .displayItems((parameters, output) -> {
                        // Only these two items are listed in this stub; Create's base tab shows
                        // most of Create's blocks and items.
                        output.accept(AllBlocks.BRASS_FUNNEL.asStack());
                        output.accept(AllItems.WRENCH.asStack());
                    })
                    .build());

    static void register(IEventBus modBus) {
        REGISTER.register(modBus);
    }
}
