// Stand-in for FTB Quests' ClearFileCacheEvent: told when a quest file drops its cached data.
package dev.ftb.mods.ftbquests.events;

import java.util.function.Consumer;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;
import dev.ftb.mods.ftbquests.quest.BaseQuestFile;

public interface ClearFileCacheEvent {
    Event<Consumer<BaseQuestFile>> EVENT = EventFactory.createConsumerLoop();
}
