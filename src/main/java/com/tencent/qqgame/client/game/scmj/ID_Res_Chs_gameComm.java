/*
 * Declares one hundred int constants, ID_png_head000 through ID_png_head099, and each one's value
 * is the three-digit number in its name. The values run from 0 to 99 with no gaps, so a caller can
 * get a constant from a plain number instead of naming it. The fields of an interface are
 * implicitly public static final, so a class that implements this interface can use the names
 * without qualifying them.
 */
package com.tencent.qqgame.client.game.scmj;

public interface ID_Res_Chs_gameComm {
     /**
      * Values start at 0 and follow the digits in the name, so head000 is 0 and head045 is 45.
      */
     int ID_png_head000 = 0;
     int ID_png_head001 = 1;
     int ID_png_head002 = 2;
     int ID_png_head003 = 3;
     int ID_png_head004 = 4;
     int ID_png_head005 = 5;
     int ID_png_head006 = 6;
     int ID_png_head007 = 7;
     int ID_png_head008 = 8;
     int ID_png_head009 = 9;
     int ID_png_head010 = 10;
     int ID_png_head011 = 11;
     int ID_png_head012 = 12;
     int ID_png_head013 = 13;
     int ID_png_head014 = 14;
     int ID_png_head015 = 15;
     int ID_png_head016 = 16;
     int ID_png_head017 = 17;
     int ID_png_head018 = 18;
     int ID_png_head019 = 19;
     int ID_png_head020 = 20;
     int ID_png_head021 = 21;
     int ID_png_head022 = 22;
     int ID_png_head023 = 23;
     int ID_png_head024 = 24;
     int ID_png_head025 = 25;
     int ID_png_head026 = 26;
     int ID_png_head027 = 27;
     int ID_png_head028 = 28;
     int ID_png_head029 = 29;
     int ID_png_head030 = 30;
     int ID_png_head031 = 31;
     int ID_png_head032 = 32;
     int ID_png_head033 = 33;
     int ID_png_head034 = 34;
     int ID_png_head035 = 35;
     int ID_png_head036 = 36;
     int ID_png_head037 = 37;
     int ID_png_head038 = 38;
     int ID_png_head039 = 39;
     int ID_png_head040 = 40;
     int ID_png_head041 = 41;
     int ID_png_head042 = 42;
     int ID_png_head043 = 43;
     int ID_png_head044 = 44;
     int ID_png_head045 = 45;
     int ID_png_head046 = 46;
     int ID_png_head047 = 47;
     int ID_png_head048 = 48;
     int ID_png_head049 = 49;
     /**
      * The name and the value still match past each tens boundary, as here where head050 equals
      * 50.
      */
     int ID_png_head050 = 50;
     int ID_png_head051 = 51;
     int ID_png_head052 = 52;
     int ID_png_head053 = 53;
     int ID_png_head054 = 54;
     int ID_png_head055 = 55;
     int ID_png_head056 = 56;
     int ID_png_head057 = 57;
     int ID_png_head058 = 58;
     int ID_png_head059 = 59;
     int ID_png_head060 = 60;
     int ID_png_head061 = 61;
     int ID_png_head062 = 62;
     int ID_png_head063 = 63;
     int ID_png_head064 = 64;
     int ID_png_head065 = 65;
     int ID_png_head066 = 66;
     int ID_png_head067 = 67;
     int ID_png_head068 = 68;
     int ID_png_head069 = 69;
     int ID_png_head070 = 70;
     int ID_png_head071 = 71;
     int ID_png_head072 = 72;
     int ID_png_head073 = 73;
     int ID_png_head074 = 74;
     int ID_png_head075 = 75;
     int ID_png_head076 = 76;
     int ID_png_head077 = 77;
     int ID_png_head078 = 78;
     int ID_png_head079 = 79;
     int ID_png_head080 = 80;
     int ID_png_head081 = 81;
     int ID_png_head082 = 82;
     int ID_png_head083 = 83;
     int ID_png_head084 = 84;
     int ID_png_head085 = 85;
     int ID_png_head086 = 86;
     int ID_png_head087 = 87;
     int ID_png_head088 = 88;
     int ID_png_head089 = 89;
     int ID_png_head090 = 90;
     int ID_png_head091 = 91;
     int ID_png_head092 = 92;
     int ID_png_head093 = 93;
     int ID_png_head094 = 94;
     int ID_png_head095 = 95;
     int ID_png_head096 = 96;
     int ID_png_head097 = 97;
     int ID_png_head098 = 98;
     /**
      * The last value is 99, so the set covers exactly 100 ids, and any number from 0 to 99 maps
      * to one of them.
      */
     int ID_png_head099 = 99;
}
