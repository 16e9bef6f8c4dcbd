/*
 * Shows the emoticon frames of one sprite as a selectable grid and converts face numbers into
 * their codes and text labels. Codes are written with a leading FACE_FLAG_START, and each grid
 * cell stores its code under KEY_FACE_FLAG, so getSelectedFaceFlag can rebuild the code from the
 * focused cell. A static cache, faceList, holds one drawable per face number. The constructor
 * fills it from its own project, and drawFace fills missing entries on demand through initFace,
 * which also updates the shared cell size.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.tencent.qqgame.studio.AniItem;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;

/**
 * 显示并选择表情的窗口
 */
public class FaceFieldWindow extends Window {
    public static final char FACE_FLAG_START = '/';

    // / 现有的表情，需要根据数量更改
    public static final String[] FACE_TABLE = { "wx", "pz", "se", "fd", "dy",
            "ll", "hx", "bz", "shui", "dk", "gg", "fn", "tp", "cy", "jy", "ng",
            "kuk", "feid", "zk", "tu", "tx", "ka", "baiy", "am", "jie", "kun",
            "jk", "lh", "hanx", "db", "fendou", "zhm", "yiw", "xu", "yun",
            "zhem", "shuai", "kl", "qiao", "zj", "shan", "fad", "aiq", "tiao",
            "zhao", "mm", "zhd", "dao", "qiang", "ruo", "ws", "shl", "fw",
            "oh" };

    // 文字与表情对应 默认中文
    public final String[] FACE_MSG = { "微笑", "撇嘴", "色", "发呆", "得意",
            "流泪", "憨笑", "闭嘴", "睡", "大哭", "尴尬", "愤怒", "调皮", "呲牙",
            "惊讶", "难过", "酷", "非典", "抓狂", "吐", "偷笑", "可爱", "白眼", "傲慢",
            "饥饿", "困", "惊恐", "流汗", "憨笑", "大兵", "奋斗", "咒骂", "疑问", "嘘",
            "晕", "折磨", "衰", "骷髅", "敲打", "再见", "闪人", "发抖", "爱情", "跳",
            "找", "美眉", "炸弹", "刀", "强", "弱", "握手", "胜利", "飞吻", "窝火" };

    /**
     * Must equal the length of FACE_TABLE, which has 54 entries, because the grid and the cache
     * index both by face number.
     */
    public static final int staticFaceNum = 54;// 表情总数

    public static int MaxLength_FACE = 3;
    static {
        // Ends as the longest code plus one for the leading flag character; the longest code,
        // fendou, has 6 characters, which gives 7.
        int i = MaxLength_FACE;
        for (i = FACE_TABLE.length - 1; i >= 0; i--) {
            if (MaxLength_FACE < FACE_TABLE[i].length()) {
                MaxLength_FACE = FACE_TABLE[i].length();
            }
        }
        MaxLength_FACE += 1;
        System.out.println("FaceFieldWindow.enclosing_method(),mFace=" + MaxLength_FACE);
    }

    public static int Width_FaceItem = 22;
    public static int Height_FaceItem = 22;
    private Project project;

    private Table faceTable = new Table();

    private static final int KEY_FACE_FLAG = 0;
    private int faceCol;
    private int faceRow;

    public FaceFieldWindow(Project project, Rect rect) {
        this.project = project;

        setCmdSize(0, 0);
        setBorder(0, 0);
        this.setPosition(rect.left, rect.top);
        this.setSize(rect.width(), rect.height());

        // 初始化表情表
        getFaceTable().setBorder(0, 0);
        getFaceTable().setTouchSlop(2);
        getFaceTable().setSize(rect.width(), rect.height());
        // Cell gaps are half the platform touch slop in both directions.
        getFaceTable().spaceH = ViewConfiguration.getTouchSlop() >> 1;
        getFaceTable().spaceW = ViewConfiguration.getTouchSlop() >> 1;

        Sprite s = (Sprite) project.getObject(Project.SPRITE, 4);
        // The column count reads width set above, so setSize must come first. Width 240, gap 4 and
        // frame width 22 give 236/26 = 9 columns and 54/9 = 6 rows, while 10 columns give 5 full
        // rows plus one partial row, so 6 rows.
        faceCol = (width - getFaceTable().spaceW)
                / (getFaceTable().spaceW + s.getBase(0).getActWidth());
        faceRow = staticFaceNum % faceCol == 0 ? staticFaceNum / faceCol
                : staticFaceNum / faceCol + 1;

        AniItem[][] items = new AniItem[faceRow][faceCol];
        Width_FaceItem = s.getBase(0).getWidth();
        Height_FaceItem = s.getBase(0).getHeight();
        for (int row = 0; row < faceRow; row++) {
            for (int col = 0; col < faceCol; col++) {
                // Cells past the last face in a partial final row stay null.
                if (faceCol * row + col >= staticFaceNum) {
                    break;
                }
                items[row][col] = s.getBase(faceCol * row + col)
                        .toAniItem(true);
                items[row][col].focusBackColor = 0xff7b4542;
                items[row][col]
                        .setObjectValue(KEY_FACE_FLAG, FACE_TABLE[row
                                * faceCol + col]);
                // Fills the shared cache from this project's sprite, so drawFace does not need to
                // load those faces later.
                if (faceList[row * faceCol + col] == null) {
                    // 初始化表情
                    faceList[row * faceCol + col] = s.getBase(row
                            * faceCol + col).toAniItem();
                }
            }
        }

        getFaceTable().setTable(items);

        append(getFaceTable());
    }

    // 传过来的是表情序号， 0-FACE_MSG.length
    public String getFaceFlag(int index) {
        String msg = "";

        // An out-of-range index leaves the initial empty msg.
        if (index >= 0 && index < FACE_TABLE.length) {
            msg = FACE_FLAG_START + FACE_TABLE[index];
        }
        System.out.println("getFaceFlag=" + msg);

        return msg;
    }

    // 表情序号转成文字
    public String getFaceStr(int index) {
        String msg = "";

        if (index >= 0 && index < FACE_MSG.length) {
            msg = FACE_MSG[index];
        }
        System.out.println("getFaceStr=" + msg);

        return msg;
    }

    public Table getFaceTable() {
        return faceTable;
    }

    public String getSelectedFaceFlag() {
        String msg = "";

        // Falls back to the empty msg when no cell has focus.
        if (getFaceTable() != null) {
            Component faceItem = getFaceTable().getFocusItem();
            if (faceItem != null) {
                msg = FACE_FLAG_START
                        + (String) faceItem.getObjectValue(KEY_FACE_FLAG);
            }
        }

        return msg;
    }

    private static Component[] faceList = new Component[staticFaceNum];

    public static void drawFace(Canvas graphics, int faceNo) {
        // Face numbers outside 0 to 53 draw nothing, and a missing cache entry is loaded before
        // drawing.
        if (faceNo >= 0 && faceNo < staticFaceNum) {
            if (faceList[faceNo] == null) {
                // 初始化表情
                initFace(faceNo);
            }
            faceList[faceNo].draw(graphics);
        }
    }

    public static void initFace(int faceNo) {
        // Loads the shared project again for each uncached face and overwrites the static cell
        // size with that frame's size.
        if (faceNo >= 0 && faceNo < staticFaceNum && faceList[faceNo] == null) {
            Project commProject = Project.loadProject("/CommGame.pak");
            Sprite s = (Sprite) commProject
                    .getObject(Project.SPRITE, 4);
            Base base = s.getBase(faceNo);
            faceList[faceNo] = s.getBase(faceNo).toAniItem();
            Width_FaceItem = base.getWidth();
            Height_FaceItem = base.getHeight();
        }
    }
}
