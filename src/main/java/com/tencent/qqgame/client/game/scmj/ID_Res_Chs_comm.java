/*
 * Declares eighteen int constants numbered 0 to 17 with no gaps, assigned in alphabetical order of
 * their names.
 */
package com.tencent.qqgame.client.game.scmj;

public interface ID_Res_Chs_comm {
     int ID_png_bluezuan = 0;
     int ID_png_chaoqq = 1;
     int ID_png_emonum1 = 2;
     int ID_png_emonum2 = 3;
     int ID_png_fenqubg = 4;
     int ID_png_handup = 5;
     int ID_png_im16 = 6;
     int ID_png_newemo = 7;
     int ID_png_setfenqu = 8;
     int ID_png_shezhi = 9;
     int ID_png_sound = 10;
     int ID_png_speaker = 11;
     int ID_png_sysmsg = 12;
     int ID_png_toolbar = 13;
     int ID_png_xuanqu = 14;
     int ID_png_xuanqu_bg2 = 15;
     int ID_png_xuanqu_xiaotu = 16;
     int ID_png_xuanqu_zi = 17;
}
