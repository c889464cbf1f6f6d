/*
 * Gives each betting mode a fixed integer code; the codes jump from 2 to 5, so they are not the
 * enum's ordinals.
 */
package net.dalsalor.leshifu.enums;

/**
 * 投注玩法
 */
public enum BetTypeEnum {
    COMMON(1) // 普通玩法
    , COMPLEX(2) //复式
    ,DAN_TUO(5) // 胆拖
    ;
    public int code;

    BetTypeEnum(int code) {
        this.code = code;
    }
}
