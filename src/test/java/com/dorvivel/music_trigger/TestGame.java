package com.dorvivel.music_trigger;

import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

import dev.ftb.mods.ftbquests.events.ObjectCompletedEvent;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestLink;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.task.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Plays the game's part for the tests, as the example game does: a game folder of their own, the
 * mod started on a mod bus, a quest file, players, and what the stand-ins print.
 */
public final class TestGame {
    /**
     * Ids are 16 hex digits, the only form ServerQuestFile.getID accepts. The first three match
     * ExampleGame.
     */
    public static final String QUEST_ID = "5E1A7C2B90D3F401";
    public static final String TASK_ID = "5E1A7C2B90D3F402";
    public static final String LINK_ID = "5E1A7C2B90D3F403";
    /**
     * A link whose quest is null; registering on it fails.
     */
    public static final String ORPHAN_LINK_ID = "5E1A7C2B90D3F404";
    /**
     * A quest with no task or link of its own.
     */
    public static final String OTHER_QUEST_ID = "5E1A7C2B90D3F405";
    /**
     * Static, so every test and every reloaded quest file share these same Quest objects.
     */
    public static final Quest QUEST = new Quest(id(QUEST_ID));
    public static final Quest OTHER_QUEST = new Quest(id(OTHER_QUEST_ID));
    public static final Path AUDIO_DIR;

    static {
        try {
            // Must run before FMLPaths is read. Each run gets a new folder under target/, which
            // must already exist or this throws.
            System.setProperty("gameDir", Files.createTempDirectory(Path.of("target"), "game").toString());
            // The same layout as ExampleGame's: config/music_trigger/audio under the game folder.
            AUDIO_DIR = Files.createDirectories(FMLPaths.CONFIGDIR.get().resolve("music_trigger").resolve("audio"));
        } catch (IOException e) {
            // A failure here makes every later use of TestGame fail with NoClassDefFoundError.
            throw new UncheckedIOException(e);
        }
    }

    private TestGame() {
    }

    // Starts the mod as NeoForge does, with no trigger, a loaded quest file and no player.
    public static void start() {
        IEventBus modBus = BusBuilder.builder().build();
        // Each test builds the mod again. MusicTriggerTest shows the quest hook still fires once.
        new MusicTrigger(modBus, new ModContainer());
        modBus.post(new RegisterPayloadHandlersEvent());
        // Cleared after the build, so each test begins with no trigger.
        MusicTriggerRegistry.clear();
        loadQuestFile();
        // Forgets earlier tests' players, so scope "all" sees only this test's.
        PacketDistributor.PLAYERS.clear();
        // With no local player, nothing plays on a client until a test sets one.
        PacketDistributor.localPlayer = null;
    }

    // A quest with a task and a link, a link to no quest, and another quest.
    public static void loadQuestFile() {
        // A new file each time, so a test that set INSTANCE to null gets it back.
        ServerQuestFile.INSTANCE = new ServerQuestFile(QUEST, new Task(id(TASK_ID), QUEST),
                new QuestLink(id(LINK_ID), QUEST), new QuestLink(id(ORPHAN_LINK_ID), null), OTHER_QUEST);
    }

    private static long id(String hex) {
        return Long.parseUnsignedLong(hex, 16);
    }

    public static void complete(Quest quest, ServerPlayer... onlineMembers) {
        // No members means no online member. List.of throws on a null player.
        ObjectCompletedEvent.QUEST.invoker().apply(new ObjectCompletedEvent.QuestEvent(quest, List.of(onlineMembers)));
    }

    // The lines that the stand-ins printed while the action ran.
    public static List<String> printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, and System.out is restored even if the action throws. lines() gives no empty
        // last line.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    // A 440 Hz tone as 44.1 kHz 16-bit stereo PCM.
    public static byte[] tone(int frames) {
        // 4 bytes a frame: two channels of two bytes. For example, 1000 frames are 4000 bytes.
        byte[] pcm = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            // 8000 fits a short with room to spare. 440 cycles take 44100 frames, so one second.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
            // The same sample goes to both channels, low byte first (little-endian).
            for (int j = i * 4; j < i * 4 + 4; j += 2) {
                pcm[j] = (byte) sample;
                pcm[j + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    // The tone as a WAV file of 44 header bytes and 4 bytes a frame, in the audio folder.
    public static Path wav(String name, int frames) throws IOException {
        Path file = AUDIO_DIR.resolve(name);
        // Signed, little-endian, 2 channels of 16 bits at 44.1 kHz: the layout tone writes.
        AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
        // 100 frames give a file of 44 + 400 = 444 bytes. A name with "../" lands outside
        // AUDIO_DIR.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(tone(frames)), format, frames), AudioFileFormat.Type.WAVE, file.toFile());
        return file;
    }
}
