package com.calledex.visual_recipe_edit_world.compat.jei;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;

import net.minecraft.client.gui.GuiGraphics;

/**
 * JEI 分类绘制工具 —— 提供格子背景和箭头的绘制方法。
 * 该类从 IGuiHelper 取得 JEI 共享的 IDrawable 并保存在内部，
 * 各个分类只需调用 drawSlot / drawArrow 即可。
 *
 * <p>使用方式：</p>
 * <pre>
 * JEIDrawHelper drawHelper = new JEIDrawHelper(guiHelper);
 * drawHelper.drawSlot(g, x, y);           // [格子]
 * drawHelper.drawArrow(g, x, y);          // →
 * </pre>
 */
public class JEIDrawHelper {

    private final IDrawable slotDrawable;
    private final IDrawable arrowDrawable;
    private final IDrawable plusDrawable;

    /**
     * JEI's shared drawables are fetched once here. Each category builds its own helper and reuses
     * them on every draw call.
     */
    public JEIDrawHelper(IGuiHelper guiHelper) {
        this.slotDrawable = guiHelper.getSlotDrawable();
        this.arrowDrawable = guiHelper.getRecipeArrow();
        this.plusDrawable = guiHelper.getRecipePlusSign();
    }

    /**
     * 在指定位置绘制一个格子背景。
     *
     * @param graphics  渲染上下文
     * @param x         格子 X 坐标
     * @param y         格子 Y 坐标
     */
    public void drawSlot(GuiGraphics graphics, int x, int y) {
        // x, y is the frame's top-left corner. Callers pass the ingredient position minus one so
        // the frame surrounds it.
        slotDrawable.draw(graphics, x, y);
    }

    /**
     * 在指定位置绘制一个箭头。
     *
     * @param graphics  渲染上下文
     * @param x         箭头 X 坐标
     * @param y         箭头 Y 坐标
     */
    public void drawArrow(GuiGraphics graphics, int x, int y) {
        arrowDrawable.draw(graphics, x, y);
    }
}
