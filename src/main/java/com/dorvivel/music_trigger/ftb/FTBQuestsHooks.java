/*
 * Plays a server-stored audio file for players when an FTB Quests quest completes. init subscribes
 * onQuestCompleted to the quest-completed event. The handler looks up the quest's entry in
 * MusicTriggerRegistry and reads the file from the config audio folder. It then splits the file
 * into 32 KiB chunks and sends each one as a PlaySyncedMusicChunkPayload to every player, to the
 * team's online members, or to players near them, depending on the entry's scope.
 */
package com.dorvivel.music_trigger.ftb;

import com.dorvivel.music_trigger.MusicTrigger;
import com.dorvivel.music_trigger.network.PlaySyncedMusicChunkPayload;
import com.dorvivel.music_trigger.trigger.MusicTriggerRegistry;

import dev.architectury.event.EventResult;
import dev.ftb.mods.ftbquests.events.ObjectCompletedEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.network.PacketDistributor;

public final class FTBQuestsHooks {
    /**
     * Set on the first init call, so repeat calls add no second listener that would send every
     * chunk twice.
     */
    private static boolean initialized = false;

    private FTBQuestsHooks() {
    }

    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        ObjectCompletedEvent.QUEST.register(FTBQuestsHooks::onQuestCompleted);
    }

    /**
     * Returns pass on every path, so the completion event is never cancelled and failures are only
     * logged.
     */
    private static EventResult onQuestCompleted(ObjectCompletedEvent.QuestEvent event) {
        // Runs before the lookup so that triggers registered while the quest file was unloaded are
        // resolved to quest ids in time for this completion.
        MusicTriggerRegistry.flushPending();
        long questId = event.getQuest().id;
        MusicTriggerRegistry.Entry entry = MusicTriggerRegistry.getForQuest(questId);
        if (entry == null) {
            MusicTrigger.LOGGER.debug("No music trigger found for completed quest {}", questId);
            return EventResult.pass();
        }
        // Resolves the entry's name under config/music_trigger/audio and, after normalization,
        // refuses any path that ends up outside that folder.
        Path dir = FMLPaths.CONFIGDIR.get().resolve("music_trigger").resolve("audio");
        Path file = dir.resolve(entry.fileName()).normalize();
        if (!file.startsWith(dir)) {
            MusicTrigger.LOGGER.warn("Rejected server audio path traversal: {}", entry.fileName());
            return EventResult.pass();
        }
        if (!Files.isRegularFile(file)) {
            MusicTrigger.LOGGER.warn("Server audio file not found: {}", file);
            return EventResult.pass();
        }

        byte[] data;
        try {
            // Reads the whole file into memory; any read error ends the handler without sending
            // anything.
            data = Files.readAllBytes(file);
        } catch (Exception e) {
            MusicTrigger.LOGGER.warn("Failed to read server audio file: {}", file, e);
            return EventResult.pass();
        }
        int chunkSize = 32 * 1024;
        // Ceiling division: 100000 bytes gives (100000 + 32767) / 32768 = 4 chunks, and the last
        // chunk carries 100000 - 98304 = 1696 bytes. An empty file gives 0 chunks, so nothing is
        // sent.
        int total = (data.length + chunkSize - 1) / chunkSize;
        MusicTrigger.LOGGER.debug("Sending synced music: bytes={}, chunks={}, chunkSize={}", data.length, total, chunkSize);

        MusicTriggerRegistry.Scope scope = entry.scope();
        boolean stopVanillaMusic = entry.stopVanillaMusic();
        // ALL broadcasts each chunk to every connected player and never consults the team's
        // members.
        if (scope == MusicTriggerRegistry.Scope.ALL) {
            for (int i = 0; i < total; i++) {
                int from = i * chunkSize;
                int len = Math.min(chunkSize, data.length - from);
                byte[] slice = new byte[len];
                System.arraycopy(data, from, slice, 0, len);
                PacketDistributor.sendToAllPlayers(new PlaySyncedMusicChunkPayload(entry.fileName(), entry.volume(), stopVanillaMusic, i, total, slice));
            }
        } else {
            Collection<ServerPlayer> onlineMembers = event.getOnlineMembers();
            if (onlineMembers.isEmpty()) {
                MusicTrigger.LOGGER.debug("No online members found for completed quest {}", questId);
                return EventResult.pass();
            }

            Set<ServerPlayer> targets = new HashSet<>();
            if (scope == MusicTriggerRegistry.Scope.SELF) {
                // SELF targets the completing team's online members.
                targets.addAll(onlineMembers);
            } else if (scope == MusicTriggerRegistry.Scope.NEARBY) {
                // NEARBY collects players in the same level as any online member and within 32
                // blocks, comparing squared distances so no square root is needed. Each member is
                // 0 away from itself and is included. The Set keeps a player near several members
                // from being sent chunks twice.
                double radius = 32.0;
                double radiusSqr = radius * radius;
                for (ServerPlayer member : onlineMembers) {
                    if (!(member.level() instanceof ServerLevel serverLevel)) {
                        continue;
                    }
                    for (ServerPlayer player : serverLevel.players()) {
                        double dx = player.getX() - member.getX();
                        double dy = player.getY() - member.getY();
                        double dz = player.getZ() - member.getZ();
                        double distSqr = dx * dx + dy * dy + dz * dz;
                        if (distSqr <= radiusSqr) {
                            targets.add(player);
                        }
                    }
                }
            }

            if (targets.isEmpty()) {
                MusicTrigger.LOGGER.debug("No targets found for scope {} on completed quest {}", scope, questId);
                return EventResult.pass();
            }

            // Chunks go out in index order, and each is built once and shared by all targets;
            // index and total tell the receiver where each slice belongs.
            for (int i = 0; i < total; i++) {
                int from = i * chunkSize;
                int len = Math.min(chunkSize, data.length - from);
                byte[] slice = new byte[len];
                System.arraycopy(data, from, slice, 0, len);

                PlaySyncedMusicChunkPayload msg = new PlaySyncedMusicChunkPayload(
                        entry.fileName(),
                        entry.volume(),
                        stopVanillaMusic,
                        i,
                        total,
                        slice
                );
                for (ServerPlayer target : targets) {
                    PacketDistributor.sendToPlayer(target, msg);
                }
            }
        }
        return EventResult.pass();
    }

}
