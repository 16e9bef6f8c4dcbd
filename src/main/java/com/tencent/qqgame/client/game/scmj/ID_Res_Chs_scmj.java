/*
 * Declares an empty interface with no constants.
 */
package com.tencent.qqgame.client.game.scmj;

public interface ID_Res_Chs_scmj {
}
