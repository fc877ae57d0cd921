/*
 * Builds a fixed table of 39 BaseSticker entries, each made from two integers and three drawable
 * resource IDs, and keeps a parallel list of each entry's layer value. The constructor fills the
 * array first and then copies the layer values, since fillMaskIds reads the array. getMask and
 * getMaskCount read the table by index, and recycle resets every entry and drops the array, after
 * which getMask returns null and getMaskCount returns 0.
 */
package com.me.hoavt.photo.pip.util;

import com.me.hoavt.photo.pip.R;
import com.me.hoavt.photo.pip.sticker.BaseSticker;

import java.util.ArrayList;

public class MaskLayout {
    /**
     * Khai bao masks o day
     */
    public BaseSticker[] masks = null;
    /**
     * Layer value of each mask in array index order; filled once by the constructor and not
     * cleared by recycle.
     */
    public ArrayList<Integer> maskIds = new ArrayList<Integer>();

    public MaskLayout() {
        initMasks();
        fillMaskIds();
    }

    private void initMasks() {
        // Indices 0 to 38; every slot is assigned below, though not in index order (slots 0 and 24
        // come late), so only the index given in each statement decides the position.
        masks = new BaseSticker[39];

        masks[1] = new BaseSticker(88, 72, R.drawable.bath_bubble_mask, R.drawable.bath_bubble, R.drawable.pip_recylcer_ic_210);
        masks[2] = new BaseSticker(125, 60, R.drawable.glass_crack_mask, R.drawable.glass_crack_overlay, R.drawable.pip_recylcer_ic_237);
        masks[3] = new BaseSticker(53, 139, R.drawable.fishbowl_mask, R.drawable.fishbowl_overlay, R.drawable.pip_recylcer_ic_205);
        masks[4] = new BaseSticker(289, 15, R.drawable.bottle_mask, R.drawable.bottle_overlay, R.drawable.pip_recylcer_ic_201);
        masks[5] = new BaseSticker(77, 92, R.drawable.bubbles_mask, R.drawable.bubbles_overlay, R.drawable.pip_recylcer_ic_232);
        masks[6] = new BaseSticker(0, 0, R.drawable.zip_mask, R.drawable.zip_overlay, R.drawable.pip_recylcer_ic_236);

        masks[7] = new BaseSticker(165, 35, R.drawable.mask_coffee_love, R.drawable.shade_coffee_love, R.drawable.pip_recylcer_ic_223);
        masks[8] = new BaseSticker(103, 129, R.drawable.six_zip_mask, R.drawable.six_zip_overlay, R.drawable.pip_recylcer_ic_233);
        masks[9] = new BaseSticker(68, 175, R.drawable.apple_glass_mask, R.drawable.apple_glass_overlay, R.drawable.pip_recylcer_ic_234);
        masks[10] = new BaseSticker(134, 87, R.drawable.phone2_mask, R.drawable.phone2_overlay, R.drawable.pip_recylcer_ic_228);
        masks[11] = new BaseSticker(154, 205, R.drawable.glass_cup_mask, R.drawable.glass_cup_overlay, R.drawable.pip_recylcer_ic_231);
        masks[12] = new BaseSticker(83, 204, R.drawable.bottle_4_mask, R.drawable.bottle_4_overlay, R.drawable.pip_recylcer_ic_211);
        masks[13] = new BaseSticker(68, 69, R.drawable.panel_mask, R.drawable.panel_overlay, R.drawable.pip_recylcer_ic_213);
        masks[14] = new BaseSticker(183, 139, R.drawable.jar_mask, R.drawable.jar_overlay, R.drawable.pip_recylcer_ic_208);
        masks[15] = new BaseSticker(40, 44, R.drawable.heart_mask, R.drawable.heart_overlay, R.drawable.pip_recylcer_ic_207);
        // 00 is an octal literal, which equals 0.
        masks[16] = new BaseSticker(00, 111, R.drawable.mask_book, R.drawable.shade_book, R.drawable.pip_recylcer_ic_222);

        masks[17] = new BaseSticker(430, 5, R.drawable.drop_mask, R.drawable.drop_overlay, R.drawable.pip_recylcer_ic_204);
        masks[18] = new BaseSticker(20, 251, R.drawable.umbrella_mask, R.drawable.umbrella_overlay, R.drawable.pip_recylcer_ic_238);
        masks[19] = new BaseSticker(178, 175, R.drawable.foot_ball_mask, R.drawable.football_overlay, R.drawable.pip_recylcer_ic_227);
        masks[20] = new BaseSticker(86, 201, R.drawable.apple_mask, R.drawable.apple_overlay, R.drawable.pip_recylcer_ic_212);
        masks[21] = new BaseSticker(62, 238, R.drawable.frame_rope_mask, R.drawable.frame_rope_overlay, R.drawable.pip_recylcer_ic_215);
        masks[22] = new BaseSticker(262, 208, R.drawable.balloon_mask, R.drawable.balloon_overlay, R.drawable.pip_recylcer_ic_200);
        masks[23] = new BaseSticker(116, 194, R.drawable.glass_plate_mask, R.drawable.glass_plate_overlay, R.drawable.pip_recylcer_ic_230);
        masks[0] = new BaseSticker(323, 0, R.drawable.window_mask, R.drawable.window_overlay, R.drawable.pip_recylcer_ic_239);
        masks[25] = new BaseSticker(16, 114, R.drawable.open_book_mask, R.drawable.open_book_overlay, R.drawable.pip_recylcer_ic_235);
        masks[26] = new BaseSticker(30, 21, R.drawable.mask_empty_milk_bottle, R.drawable.shade_empty_milk_bottle6, R.drawable.pip_recylcer_ic_226);
        masks[27] = new BaseSticker(49, 131, R.drawable.bubble_mask, R.drawable.bubble_overlay, R.drawable.pip_recylcer_ic_202);
        masks[28] = new BaseSticker(245, 10, R.drawable.bulb_mask, R.drawable.bulb_overlay, R.drawable.pip_recylcer_ic_203);
        masks[29] = new BaseSticker(74, 16, R.drawable.frame_mask, R.drawable.frame_overlay, R.drawable.pip_recylcer_ic_206);


        masks[30] = new BaseSticker(83, 59, R.drawable.plaket_mask, R.drawable.plaket_overlay, R.drawable.pip_recylcer_ic_218);

        masks[31] = new BaseSticker(51, 312, R.drawable.pot_mask, R.drawable.pot_overlay, R.drawable.pip_recylcer_ic_229);
        masks[32] = new BaseSticker(86, 110, R.drawable.mask_water_heart, R.drawable.shade_water_heart, R.drawable.pip_recylcer_ic_217);


        masks[33] = new BaseSticker(236, 147, R.drawable.lense_mask, R.drawable.lense_overlay, R.drawable.pip_recylcer_ic_209);
        masks[34] = new BaseSticker(359, 105, R.drawable.phone_mask, R.drawable.phone_overlay, R.drawable.pip_recylcer_ic_216);


        masks[35] = new BaseSticker(223, 222, R.drawable.mask_bubble, R.drawable.shade_bubble, R.drawable.pip_recylcer_ic_220);
        masks[36] = new BaseSticker(19, 221, R.drawable.mask_water_drop, R.drawable.shade_water_drop, R.drawable.pip_recylcer_ic_225);
        masks[37] = new BaseSticker(125, 105, R.drawable.mask_macbook, R.drawable.shade_macbook, R.drawable.pip_recylcer_ic_219);
        masks[38] = new BaseSticker(146, 215, R.drawable.mask_glass_water, R.drawable.shade_glass_water, R.drawable.pip_recylcer_ic_221);

        masks[24] = new BaseSticker(11, 0, R.drawable.mask_steam_window, R.drawable.shade_steam_glass, R.drawable.pip_recylcer_ic_224);


    }

    /**
     * Returns null for a negative index, an index of 39 or more, or any index after recycle.
     */
    public BaseSticker getMask(int index) {
        if (masks != null && masks.length > index && index >= 0) {
            return masks[index];
        }
        return null;
    }

    public int getMaskCount() {
        // Reports 39 until recycle, then 0.
        return masks == null ? 0 : masks.length;
    }

    /**
     * Resets each entry and then drops the array; a second call finds masks null and does nothing.
     */
    public void recycle() {
        if (masks != null) {
            for (int i = 0; i < masks.length; i++) {
                BaseSticker mask = masks[i];
                if (mask != null) {
                    mask.reset();
                }
            }
            masks = null;
        }
    }

    /**
     * Must run after initMasks; an empty slot would throw here, but all 39 slots are set, so
     * maskIds ends with 39 values.
     */
    private void fillMaskIds() {
        if (masks != null && maskIds != null) {
            maskIds.clear();
            for (int i = 0; i < masks.length; i++) {
                maskIds.add(masks[i].layer);
            }
        }

    }

    /**
     * Returns the live list, not a copy, so caller changes affect this object, and the values are
     * still there after recycle.
     */
    public ArrayList<Integer> getMaskIds() {
        return maskIds;
    }
}
