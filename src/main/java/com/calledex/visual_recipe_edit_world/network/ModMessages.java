/*
 * Registers every custom payload the mod exchanges between client and server on one registrar,
 * grouped by feature: workbench rules, explosion and lightning reactions, and fire, fluid, falling
 * and right-click-block conversions. Each call binds a payload's TYPE id to its STREAM_CODEC and
 * HANDLER, and fixes the direction: playToClient for server-to-client and playToServer for
 * client-to-server. register() has to run before any of these payloads is sent, because encoding
 * and dispatch look up the registered type.
 */
package com.calledex.visual_recipe_edit_world.network;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * 网络负载注册入口。
 */
public class ModMessages {

    /**
     * Registration order inside a group does not matter. What matters is that each id appears once
     * and in the direction its handler expects, because the Remove handlers cast the context
     * player to ServerPlayer.
     */
    public static void register() {
        // The registrar namespace is the same string every payload uses in its ResourceLocation
        // id, such as open_editor or refresh_jei.
        PayloadRegistrar r = new PayloadRegistrar("visual_recipe_edit_world");

        // ── 工作台新增规则 ────────────────────────────────────────
        r.playToClient(OpenEditorPayload.TYPE, OpenEditorPayload.STREAM_CODEC, OpenEditorPayload.HANDLER);
        // RefreshJEIPayload is registered only here, but the remove handlers of the other groups
        // also send it, right after their own sync payload.
        r.playToClient(RefreshJEIPayload.TYPE, RefreshJEIPayload.STREAM_CODEC, RefreshJEIPayload.HANDLER);
        // Each feature uses the same pattern. The client sends add, remove and sync-request
        // payloads to the server. The server answers each change with one sync payload that
        // carries the whole list, then the shared RefreshJEIPayload registered above.
        r.playToClient(SyncRulesPayload.TYPE, SyncRulesPayload.STREAM_CODEC, SyncRulesPayload.HANDLER);
        r.playToServer(AddRulePayload.TYPE, AddRulePayload.STREAM_CODEC, AddRulePayload.HANDLER);
        r.playToServer(RemoveRulePayload.TYPE, RemoveRulePayload.STREAM_CODEC, RemoveRulePayload.HANDLER);
        r.playToServer(RequestSyncPayload.TYPE, RequestSyncPayload.STREAM_CODEC, RequestSyncPayload.HANDLER);

        // ── 爆炸反应 ──────────────────────────────────────────────
        r.playToServer(AddExplosionReactionPayload.TYPE, AddExplosionReactionPayload.STREAM_CODEC, AddExplosionReactionPayload.HANDLER);
        // Removal payloads such as this one carry only an int index into the server's list. The
        // index points at the same entry only while the client's copy still matches the list from
        // its latest sync.
        r.playToServer(RemoveExplosionReactionPayload.TYPE, RemoveExplosionReactionPayload.STREAM_CODEC, RemoveExplosionReactionPayload.HANDLER);
        // The sync payload is the only client-bound payload registered in each group. A new
        // feature has to register both directions, or its editor never receives data.
        r.playToClient(SyncExplosionReactionsPayload.TYPE, SyncExplosionReactionsPayload.STREAM_CODEC, SyncExplosionReactionsPayload.HANDLER);
        r.playToServer(RequestExplosionReactionsSyncPayload.TYPE, RequestExplosionReactionsSyncPayload.STREAM_CODEC, RequestExplosionReactionsSyncPayload.HANDLER);

        // ── 闪电反应 ──────────────────────────────────────────────
        r.playToServer(AddLightningReactionPayload.TYPE, AddLightningReactionPayload.STREAM_CODEC, AddLightningReactionPayload.HANDLER);
        r.playToServer(RemoveLightningReactionPayload.TYPE, RemoveLightningReactionPayload.STREAM_CODEC, RemoveLightningReactionPayload.HANDLER);
        r.playToClient(SyncLightningReactionsPayload.TYPE, SyncLightningReactionsPayload.STREAM_CODEC, SyncLightningReactionsPayload.HANDLER);
        r.playToServer(RequestLightningReactionsSyncPayload.TYPE, RequestLightningReactionsSyncPayload.STREAM_CODEC, RequestLightningReactionsSyncPayload.HANDLER);

        // ── 着火变换 ──────────────────────────────────────────────
        r.playToServer(AddFireConversionPayload.TYPE, AddFireConversionPayload.STREAM_CODEC, AddFireConversionPayload.HANDLER);
        r.playToServer(RemoveFireConversionPayload.TYPE, RemoveFireConversionPayload.STREAM_CODEC, RemoveFireConversionPayload.HANDLER);
        r.playToClient(SyncFireConversionsPayload.TYPE, SyncFireConversionsPayload.STREAM_CODEC, SyncFireConversionsPayload.HANDLER);
        r.playToServer(RequestFireConversionsSyncPayload.TYPE, RequestFireConversionsSyncPayload.STREAM_CODEC, RequestFireConversionsSyncPayload.HANDLER);

        // ── 流体转换 ──────────────────────────────────────────────
        r.playToServer(AddFluidConversionPayload.TYPE, AddFluidConversionPayload.STREAM_CODEC, AddFluidConversionPayload.HANDLER);
        r.playToServer(RemoveFluidConversionPayload.TYPE, RemoveFluidConversionPayload.STREAM_CODEC, RemoveFluidConversionPayload.HANDLER);
        r.playToClient(SyncFluidConversionsPayload.TYPE, SyncFluidConversionsPayload.STREAM_CODEC, SyncFluidConversionsPayload.HANDLER);
        r.playToServer(RequestFluidConversionsSyncPayload.TYPE, RequestFluidConversionsSyncPayload.STREAM_CODEC, RequestFluidConversionsSyncPayload.HANDLER);

        // ── 下落转换 ──────────────────────────────────────────────
        r.playToServer(AddFallingConversionPayload.TYPE, AddFallingConversionPayload.STREAM_CODEC, AddFallingConversionPayload.HANDLER);
        r.playToServer(RemoveFallingConversionPayload.TYPE, RemoveFallingConversionPayload.STREAM_CODEC, RemoveFallingConversionPayload.HANDLER);
        r.playToClient(SyncFallingConversionsPayload.TYPE, SyncFallingConversionsPayload.STREAM_CODEC, SyncFallingConversionsPayload.HANDLER);
        r.playToServer(RequestFallingConversionsSyncPayload.TYPE, RequestFallingConversionsSyncPayload.STREAM_CODEC, RequestFallingConversionsSyncPayload.HANDLER);

        // ── 右键方块转换 ──────────────────────────────────────────
        r.playToServer(AddRightClickBlockPayload.TYPE, AddRightClickBlockPayload.STREAM_CODEC, AddRightClickBlockPayload.HANDLER);
        r.playToServer(RemoveRightClickBlockPayload.TYPE, RemoveRightClickBlockPayload.STREAM_CODEC, RemoveRightClickBlockPayload.HANDLER);
        r.playToClient(SyncRightClickBlocksPayload.TYPE, SyncRightClickBlocksPayload.STREAM_CODEC, SyncRightClickBlocksPayload.HANDLER);
        r.playToServer(RequestRightClickBlockSyncPayload.TYPE, RequestRightClickBlockSyncPayload.STREAM_CODEC, RequestRightClickBlockSyncPayload.HANDLER);
    }
}
