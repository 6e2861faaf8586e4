package com.dorvivel.music_trigger.ftb;

import static com.dorvivel.music_trigger.TestGame.LINK_ID;
import static com.dorvivel.music_trigger.TestGame.QUEST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvivel.music_trigger.TestGame;
import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FTBQuestsHooksTest {
    @BeforeEach
    void start() {
        TestGame.start();
    }

    // The players that a completion sent the file to, one entry a chunk and player.
    private static List<String> recipients(String fileName, String scope, ServerPlayer... onlineMembers) {
        // LINK_ID links to QUEST in the test quest file, so completing QUEST uses this trigger;
        // each call replaces the one before.
        MusicTriggerRegistry.registerQuestLink(LINK_ID, fileName, 1f, scope);
        // Each send line ends with " to " and the player's name; sorting makes the check blind to
        // send order.
        return TestGame.printed(() -> TestGame.complete(QUEST, onlineMembers)).stream()
                .map(line -> line.substring(line.lastIndexOf(" to ") + 4)).sorted().toList();
    }

    @Test
    void fileIsSentIn32KiBChunksAndPlayedWhole() throws Exception {
        // A local player lets the last chunk be played, and with scope "all" it is reached though
        // the completion names no member.
        PacketDistributor.localPlayer = new ServerPlayer("local", new ServerLevel(), 0, 64, 0);
        // 44 header bytes and 69956 PCM bytes: two whole chunks and 4464 bytes.
        TestGame.wav("chunks.wav", 17489);
        MusicTriggerRegistry.registerQuestLink(LINK_ID, "chunks.wav", 0.5f, "all");

        List<String> lines = TestGame.printed(() -> TestGame.complete(QUEST));
        // Three chunk sends and one playback line.
        assertEquals(4, lines.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(lines.get(i).contains("index=" + i + ", total=3"), lines.get(i));
        }
        // The played length equals the PCM bytes, so all three chunks were joined.
        assertTrue(lines.get(3).contains("at volume 0.50: 69956 bytes"), lines.get(3));
    }

    @Test
    void scopesReachTheirPlayersOnce() throws Exception {
        TestGame.wav("scope.wav", 100);
        ServerLevel level = new ServerLevel();
        // Positions along x: member 0, between 10, member2 20 and far 200, all in one level;
        // elsewhere is at the origin of another level.
        ServerPlayer member = new ServerPlayer("member", level, 0, 64, 0);
        ServerPlayer member2 = new ServerPlayer("member2", level, 20, 64, 0);
        new ServerPlayer("between", level, 10, 64, 0);
        new ServerPlayer("far", level, 200, 64, 0);
        new ServerPlayer("elsewhere", new ServerLevel(), 0, 64, 0);

        assertEquals(List.of("member", "member2"), recipients("scope.wav", "self", member, member2));
        // Nearby adds between, near both members, once; far and the player in the other level are
        // left out.
        assertEquals(List.of("between", "member", "member2"), recipients("scope.wav", "nearby", member, member2));
        // All reaches every online player in any level once, whoever completed the quest.
        assertEquals(List.of("between", "elsewhere", "far", "member", "member2"), recipients("scope.wav", "all", member));
    }

    @Test
    void nothingIsSentWithoutTriggerFileOrOnlineMember() throws Exception {
        ServerPlayer member = new ServerPlayer("member", new ServerLevel(), 0, 64, 0);
        TestGame.wav("some.wav", 100);
        Files.write(TestGame.AUDIO_DIR.resolve("empty.wav"), new byte[0]);

        // TestGame.start cleared the triggers, so a completion with no trigger sends nothing.
        assertTrue(TestGame.printed(() -> TestGame.complete(QUEST, member)).isEmpty());
        assertTrue(recipients("missing.wav", "all", member).isEmpty());
        // A missing file and an empty file both send nothing.
        assertTrue(recipients("empty.wav", "all", member).isEmpty());
        // Self and nearby start from the online members, so with none they send nothing, unlike
        // "all".
        assertTrue(recipients("some.wav", "self").isEmpty());
        assertTrue(recipients("some.wav", "nearby").isEmpty());
    }
}
