// Stand-in for the game: console verbs that set up and drive the world (blocks, items, entities, ticks).
package net.minecraft.client.main;

import static net.minecraft.client.main.Console.verb;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class WorldVerbs {
    public static void register() {
        verb("setblock", "setblock <x> <y> <z> <block> [flowing]", args -> {
            BlockPos pos = pos(args, 0);
            BlockState state = block(args[3]).defaultBlockState();
            if (args.length > 4) {
                if (!args[4].equals("flowing") || state.getFluidState().isEmpty()) throw new IllegalArgumentException();
                Fluid source = state.getFluidState().getType();
                state = BuiltInRegistries.FLUID.stream().filter(f -> f.getFluidType() == source.getFluidType() && !f.isSource())
                        .findFirst().orElseThrow().createLegacyBlock();
            }
            level().setBlock(pos, state, Block.UPDATE_ALL);
            return pos + " is " + describe(level().getBlockState(pos));
        });
        verb("drop", "drop <x> <y> <z> <item> [count]", args -> {
            BlockPos pos = pos(args, 0);
            ItemEntity item = new ItemEntity(level(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, stack(args, 3));
            level().addFreshEntity(item);
            return "dropped " + describe(item);
        });
        verb("hold", "hold <item> [count]  (air empties the hand)", args -> {
            Inventory inventory = Console.player().getInventory();
            inventory.items.set(inventory.selected, stack(args, 0));
            return "main hand: " + inventory.getSelected();
        });
        verb("use", "use <x> <y> <z>", args -> {
            ServerPlayer player = Console.player();
            BlockPos pos = pos(args, 0);
            String before = describe(level().getBlockState(pos));
            // As in the game, the off hand's turn follows when the main hand's event is not cancelled.
            PlayerInteractEvent.RightClickBlock event = null;
            // Only the events are posted; when neither hand's event is cancelled, the game goes on
            // to the block's and the held item's own use, and nothing here runs that.
            for (InteractionHand hand : InteractionHand.values()) {
                event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos));
                if (event.isCanceled()) break;
            }
            return "right click on " + before + ": " + (event.isCanceled() ? "cancelled, " + event.getCancellationResult() : "not cancelled")
                    + "; " + pos + " is " + describe(level().getBlockState(pos)) + "; main hand: " + player.getInventory().getSelected();
        });
        verb("lightning", "lightning <x> <y> <z>", args -> {
            BlockPos pos = pos(args, 0);
            LightningBolt bolt = new LightningBolt(level(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level().addFreshEntity(bolt);
            return "lightning strikes " + describe(bolt);
        });
        verb("explode", "explode <x> <y> <z> <radius>", args -> {
            BlockPos pos = pos(args, 0);
            ExplosionEvent.Detonate blast = level().explode(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, Double.parseDouble(args[3]));
            return "blast at " + pos + " destroyed " + blast.getAffectedBlocks().size() + " blocks "
                    + blast.getAffectedBlocks() + " and " + blast.getAffectedEntities().stream().filter(e -> e instanceof ItemEntity).count() + " items";
        });
        verb("fall", "fall <x> <y> <z> <block>", args -> {
            BlockPos pos = pos(args, 0);
            FallingBlockEntity falling = new FallingBlockEntity(level(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                    block(args[3]).defaultBlockState());
            level().addFreshEntity(falling);
            return "falling " + describe(falling);
        });
        verb("tick", "tick [count]", args -> {
            int count = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            for (int i = 0; i < count; i++) server.tick();
            return "ticked " + count + " times";
        });
        verb("look", "look <x> <y> <z> [radius]", args -> {
            BlockPos pos = pos(args, 0);
            int r = args.length > 3 ? Integer.parseInt(args[3]) : 2;
            StringBuilder out = new StringBuilder("within " + r + " of " + pos + ":");
            BlockPos.betweenClosedStream(pos.offset(-r, -r, -r), pos.offset(r, r, r)).forEach(p -> {
                BlockState state = level().getBlockState(p);
                if (!state.isAir()) out.append("\n  ").append(p).append(' ').append(describe(state));
            });
            for (Entity e : level().getEntitiesOfClass(Entity.class, new AABB(pos).inflate(r))) out.append("\n  ").append(describe(e));
            return out.toString();
        });
        verb("inv", "inv", args -> {
            Inventory inventory = Console.player().getInventory();
            StringBuilder out = new StringBuilder("main hand: slot " + inventory.selected);
            for (int i = 0; i < inventory.items.size(); i++) {
                if (!inventory.items.get(i).isEmpty()) out.append("\n  slot ").append(i).append(": ").append(inventory.items.get(i));
            }
            return out.toString();
        });
    }

    private static ServerLevel level() {
        return ServerLifecycleHooks.getCurrentServer().overworld();
    }

    private static BlockPos pos(String[] args, int from) {
        return new BlockPos(Integer.parseInt(args[from]), Integer.parseInt(args[from + 1]), Integer.parseInt(args[from + 2]));
    }

    /** dirt or minecraft:dirt; an unknown id fails. */
    private static Block block(String id) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) throw new IllegalArgumentException(id);
        return block;
    }

    /** The item id at args[at] and the count after it (1 when left out). */
    private static ItemStack stack(String[] args, int at) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(args[at]));
        if (item == null) throw new IllegalArgumentException(args[at]);
        return new ItemStack(item, args.length > at + 1 ? Integer.parseInt(args[at + 1]) : 1);
    }

    private static String describe(BlockState state) {
        FluidState fluid = state.getFluidState();
        return state.getBlock() + (fluid.isEmpty() ? "" : " (" + fluid.getType() + ")");
    }

    private static String describe(Entity e) {
        String what = e instanceof ItemEntity item ? " " + item.getItem()
                : e instanceof FallingBlockEntity falling ? " " + falling.getBlockState().getBlock() : "";
        return e.getClass().getSimpleName() + " #" + e.getId() + what + " at " + e.getX() + " " + e.getY() + " " + e.getZ()
                + (e.isOnFire() ? ", on fire" : "");
    }
}
