package com.dorvivel.music_trigger;

import com.mojang.logging.LogUtils;
import com.dorvivel.music_trigger.ftb.FTBQuestsHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod("music_trigger")
public class MusicTrigger {
    public static final String MODID = "music_trigger";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MusicTrigger(IEventBus modBus, ModContainer modContainer) {
        // Registers the quest hooks once, at mod construction, before any quest events can fire.
        FTBQuestsHooks.init();
    }
}
