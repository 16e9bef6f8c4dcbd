/*
 * Declares eleven int constants numbered 0 to 10 in alphabetical order of their names.
 */
package com.tencent.qqgame.client.game.scmj;

public interface ID_Res_Chs_local {
     int ID_png_denglu_bg = 0;
     int ID_png_denglu_zi = 1;
     int ID_png_menu_frame = 2;
     int ID_png_menu_line = 3;
     int ID_png_minus = 4;
     int ID_png_multiple = 5;
     int ID_png_nofile = 6;
     int ID_png_plus = 7;
     int ID_png_radio = 8;
     int ID_png_title = 9;
     int ID_png_tlogo = 10;
}
