/*
 * Edits one fluid interaction rule on the client: either two fluids reacting (fluid-fluid) or a
 * fluid meeting a target block (fluid-block), each producing a result block. The constructor loads
 * an existing rule with its index or starts from water, lava and stone defaults. init lays out
 * buttons and source checkboxes from the fields, and the setters and type toggle rebuild the
 * widgets so the labels follow the fields. Saving builds the rule, sends a remove for the edited
 * index and then an add, and returns to the list screen.
 */
package com.calledex.visual_recipe_edit_world.screen;

import com.calledex.visual_recipe_edit_world.data.FluidInteractionRule;
import com.calledex.visual_recipe_edit_world.network.AddRulePayload;
import com.calledex.visual_recipe_edit_world.network.RemoveRulePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 流体反应编辑界面
 * 
 * 编辑流体-流体反应和流体-方块反应规则。
 */
public class EditFluidInteractionScreen extends Screen {

    // UI 翻译
    private static final Component TITLE = Component.translatable("gui.visual_recipe_edit_world.edit.title");
    private static final Component SOURCE_TOOLTIP = Component.translatable("gui.visual_recipe_edit_world.edit.source");
    private static final Component SAVE = Component.translatable("gui.visual_recipe_edit_world.edit.save");
    private static final Component TYPE_FLUID_FLUID = Component.translatable("gui.visual_recipe_edit_world.edit.type.fluid_fluid");
    private static final Component TYPE_FLUID_BLOCK = Component.translatable("gui.visual_recipe_edit_world.edit.type.fluid_block");

    /**
     * Picks the layout in init and which FluidInteractionRule constructor saveRule uses.
     */
    private FluidInteractionRule.ReactionType currentType = FluidInteractionRule.ReactionType.FLUID_FLUID;

    private Fluid fluidA;
    /**
     * Edited through the checkboxes, which copy each change back into these flags; both are
     * carried into the saved rule.
     */
    private boolean fluidAIsSource;
    private Fluid fluidB;
    private boolean fluidBIsSource;
    /**
     * When a loaded rule is fluid-fluid, targetBlock stays null, and when it is fluid-block,
     * fluidB stays null; toggleType fills whichever side the new type needs before init reads its
     * name.
     */
    private Block targetBlock;
    private Block resultBlock;

    /** 原始规则索引（编辑用，-1 表示新建） */
    private final int editIndex;

    /**
     * The boolean fields seed these on every rebuild, and each tick writes back into its field.
     */
    private Checkbox checkSourceA;
    /**
     * Assigned only while laying out fluid-fluid; after a switch to fluid-block it still points at
     * the old checkbox, which is off screen and not read by saveRule in that mode.
     */
    private Checkbox checkSourceB;

    public EditFluidInteractionScreen(FluidInteractionRule existing, int index) {
        super(TITLE);
        
        if (existing != null) {
            this.currentType = existing.getType();
            this.fluidA = existing.getFluidA();
            this.fluidAIsSource = existing.isFluidAIsSource();
            this.resultBlock = existing.getResultBlock();
            
            if (currentType == FluidInteractionRule.ReactionType.FLUID_FLUID) {
                this.fluidB = existing.getFluidB();
                this.fluidBIsSource = existing.isFluidBIsSource();
            } else {
                this.targetBlock = existing.getTargetBlock();
                // A loaded fluid-block rule without a target block falls back to stone, since init
                // calls getName on it.
                if (this.targetBlock == null) {
                    this.targetBlock = Blocks.STONE;
                }
            }
            this.editIndex = index;
        } else {
            this.fluidA = Fluids.WATER;
            this.fluidAIsSource = false;
            this.resultBlock = Blocks.STONE;
            this.fluidB = Fluids.LAVA;
            this.fluidBIsSource = false;
            this.targetBlock = Blocks.STONE;
            // New rules get -1, so saveRule sends only an add.
            this.editIndex = -1;
        }
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;
        int y = 30;
        Font font = Minecraft.getInstance().font;

        // 切换类型按钮
        addRenderableWidget(Button.builder(
            currentType == FluidInteractionRule.ReactionType.FLUID_FLUID ? TYPE_FLUID_FLUID : TYPE_FLUID_BLOCK,
            btn -> { toggleType(); rebuildWidgets(); }
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 30;

        // 选择流体A按钮
        addRenderableWidget(Button.builder(
            Component.translatable("gui.visual_recipe_edit_world.edit.select_fluid", fluidA.getFluidType().getDescription().getString()),
            btn -> Minecraft.getInstance().setScreen(new FluidSelectScreen(this, true))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 25;

        // 使用Checkbox - 流体A是否是源头
        checkSourceA = Checkbox.builder(SOURCE_TOOLTIP, font)
        .pos(centerX - 100, y).maxWidth(200).selected(fluidAIsSource)
        .onValueChange((checkbox, value) -> fluidAIsSource = value)
        .build();
        // The toggle, the setters and this checkbox all go through fluidAIsSource, so flipping the
        // type keeps fluid A's source flag.
        addRenderableWidget(checkSourceA);
        y += 25;

        if (currentType == FluidInteractionRule.ReactionType.FLUID_FLUID) {
            // 流体-流体：选择流体B按钮
            addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit.select_fluid", fluidB.getFluidType().getDescription().getString()),
                btn -> Minecraft.getInstance().setScreen(new FluidSelectScreen(this, false))
            ).bounds(centerX - 100, y, 200, 20).build());
            y += 25;

            // 流体B使用Checkbox - 流体B是否是源头
            checkSourceB = Checkbox.builder(SOURCE_TOOLTIP, font)
                .pos(centerX - 100, y).maxWidth(200).selected(fluidBIsSource)
                .onValueChange((checkbox, value) -> fluidBIsSource = value)
                .build();
            // Unlike fluid A's flag, this one is reset to false by toggleType whenever the screen
            // switches back to fluid-fluid.
            addRenderableWidget(checkSourceB);
            y += 25;
        } else {
            // 流体-方块：选择目标方块
            addRenderableWidget(Button.builder(
                Component.translatable("gui.visual_recipe_edit_world.edit.select_block", targetBlock.getName().getString()),
                btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, true))
            ).bounds(centerX - 100, y, 200, 20).build());
            y += 25;
        }

        // 选择结果方块按钮
        addRenderableWidget(Button.builder(
            Component.translatable("gui.visual_recipe_edit_world.edit.select_block", resultBlock.getName().getString()),
            btn -> Minecraft.getInstance().setScreen(new BlockSelectScreen(this, false))
        ).bounds(centerX - 100, y, 200, 20).build());
        y += 25;

        // 保存按钮
        addRenderableWidget(Button.builder(SAVE, btn -> saveRule())
            .bounds(centerX - 50, y, 100, 20).build());
    }

    private void toggleType() {
        currentType = currentType == FluidInteractionRule.ReactionType.FLUID_FLUID
            ? FluidInteractionRule.ReactionType.FLUID_BLOCK
            : FluidInteractionRule.ReactionType.FLUID_FLUID;
        // Switching to fluid-fluid replaces fluid B with lava and clears its source flag,
        // discarding a fluid B chosen before; switching to fluid-block keeps any target block
        // already set and fills in stone only when there is none.
        if (currentType == FluidInteractionRule.ReactionType.FLUID_FLUID) {
            fluidB = Fluids.LAVA;
            fluidBIsSource = false;
        } else if (targetBlock == null) {
            targetBlock = Blocks.STONE;
        }
    }

    private void saveRule() {
        // Checkbox values are copied into the fields once more, right before the rule is built.
        fluidAIsSource = checkSourceA.selected();
        FluidInteractionRule rule;
        if (currentType == FluidInteractionRule.ReactionType.FLUID_FLUID) {
            // Every fluid-fluid layout assigns checkSourceB, so in this branch it reads the
            // checkbox on screen.
            fluidBIsSource = checkSourceB != null ? checkSourceB.selected() : false;
            rule = new FluidInteractionRule(fluidA, fluidAIsSource, fluidB, fluidBIsSource, resultBlock);
        } else {
            // Fluid B and its flag are not passed for fluid-block rules, so whatever they hold is
            // dropped.
            rule = new FluidInteractionRule(fluidA, fluidAIsSource, targetBlock, resultBlock);
        }
        // An edited rule is removed first, so the added one replaces it.
        if (editIndex >= 0) PacketDistributor.sendToServer(new RemoveRulePayload(editIndex));
        PacketDistributor.sendToServer(new AddRulePayload(rule));
        Minecraft.getInstance().setScreen(new FluidInteractionListScreen());
    }

    /**
     * Each setter rebuilds so the button label shows the new choice; the checkbox states survive
     * because they are rebuilt from the boolean fields.
     */
    public void setFluidA(Fluid fluid) { this.fluidA = fluid; rebuildWidgets(); }
    public void setFluidB(Fluid fluid) { this.fluidB = fluid; rebuildWidgets(); }
    public void setTargetBlock(Block block) { this.targetBlock = block; rebuildWidgets(); }
    public void setResultBlock(Block block) { this.resultBlock = block; rebuildWidgets(); }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Only the title is drawn by hand; every other element is a widget.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 256 is the GLFW Escape key code: Escape goes back to the list screen with no packets
        // sent, so unsaved edits are dropped.
        if (keyCode == 256) {
            Minecraft.getInstance().setScreen(new FluidInteractionListScreen());
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
