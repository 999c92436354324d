/*
 * Entry point of the mod, wiring its parts into NeoForge's two event buses. The constructor hooks
 * common setup on the mod bus, where network messages are registered. It also subscribes this
 * instance and six handlers on the game bus. Once the server has started, every stored rule set is
 * loaded through RecipeManager. The /vre world gui command then serves that loaded state: it sends
 * an open-editor message followed by seven sync messages, one per rule list.
 */
package com.calledex.visual_recipe_edit_world;

import com.mojang.brigadier.CommandDispatcher;
import com.calledex.visual_recipe_edit_world.data.RecipeManager;
import com.calledex.visual_recipe_edit_world.handler.ExplosionHandler;
import com.calledex.visual_recipe_edit_world.handler.FallingConversionHandler;
import com.calledex.visual_recipe_edit_world.handler.FireConversionHandler;
import com.calledex.visual_recipe_edit_world.handler.FluidConversionHandler;
import com.calledex.visual_recipe_edit_world.handler.LightningHandler;
import com.calledex.visual_recipe_edit_world.handler.RightClickBlockHandler;
import com.calledex.visual_recipe_edit_world.network.ModMessages;
import com.calledex.visual_recipe_edit_world.network.OpenEditorPayload;
import com.calledex.visual_recipe_edit_world.network.SyncExplosionReactionsPayload;
import com.calledex.visual_recipe_edit_world.network.SyncFallingConversionsPayload;
import com.calledex.visual_recipe_edit_world.network.SyncFireConversionsPayload;
import com.calledex.visual_recipe_edit_world.network.SyncFluidConversionsPayload;
import com.calledex.visual_recipe_edit_world.network.SyncLightningReactionsPayload;
import com.calledex.visual_recipe_edit_world.network.SyncRightClickBlocksPayload;
import com.calledex.visual_recipe_edit_world.network.SyncRulesPayload;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod("visual_recipe_edit_world")
public class VisualRecipeEditWorld {
    public static final String MODID = "visual_recipe_edit_world";

    public VisualRecipeEditWorld(IEventBus modBus) {
        // Only the mod bus fires FMLCommonSetupEvent, so this listener goes here rather than on
        // NeoForge.EVENT_BUS.
        modBus.addListener(this::commonSetup);
        // Registering the instance subscribes its non-static @SubscribeEvent methods, which are
        // onServerStarted and registerCommands.
        NeoForge.EVENT_BUS.register(this);
        // Passing a Class subscribes only its static @SubscribeEvent methods.
        // FallingConversionHandler below is passed as an instance instead, so its instance methods
        // are the ones subscribed.
        NeoForge.EVENT_BUS.register(ExplosionHandler.class);
        NeoForge.EVENT_BUS.register(LightningHandler.class);
        NeoForge.EVENT_BUS.register(FireConversionHandler.class);
        NeoForge.EVENT_BUS.register(FluidConversionHandler.class);
        NeoForge.EVENT_BUS.register(new FallingConversionHandler());
        NeoForge.EVENT_BUS.register(RightClickBlockHandler.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers payload registration to the main thread instead of running it inside
        // the parallel setup phase.
        event.enqueueWork(ModMessages::register);
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // This fills RecipeManager's state before the command below can read it through the
        // getters.
        RecipeManager.loadAll();
    }

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(
            Commands.literal("vre")
                .then(Commands.literal("world")
                    .then(Commands.literal("gui")
                    .executes(ctx -> {
                        // This throws for a source that is not a player, such as the server
                        // console, so the command fails with an error there.
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        // Permission level 2 is required. Below it nothing is sent, yet the
                        // command still returns 1 and so reports success.
                        if (player.hasPermissions(2)) {
                            // The open-editor message goes first, followed by one payload for each
                            // of the seven lists RecipeManager exposes.
                            PacketDistributor.sendToPlayer(player, new OpenEditorPayload());
                            // Despite its general name, SyncRulesPayload carries the fluid
                            // interaction list.
                            PacketDistributor.sendToPlayer(player, new SyncRulesPayload(RecipeManager.getFluidInteractions()));
                            PacketDistributor.sendToPlayer(player, new SyncExplosionReactionsPayload(RecipeManager.getExplosionReactions()));
                            PacketDistributor.sendToPlayer(player, new SyncLightningReactionsPayload(RecipeManager.getLightningReactions()));
                            PacketDistributor.sendToPlayer(player, new SyncFireConversionsPayload(RecipeManager.getFireConversions()));
                            PacketDistributor.sendToPlayer(player, new SyncFluidConversionsPayload(RecipeManager.getFluidConversions()));
                            PacketDistributor.sendToPlayer(player, new SyncFallingConversionsPayload(RecipeManager.getFallingConversions()));
                            PacketDistributor.sendToPlayer(player, new SyncRightClickBlocksPayload(RecipeManager.getRightClickBlocks()));
                        }
                        return 1;
                    }))));
    }
}
