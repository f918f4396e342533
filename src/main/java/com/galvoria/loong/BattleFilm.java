/*
 * Holds one battle action decoded from a byte message and plays it out frame by frame.
 * parseBattleFilm fills in the source, the targets and per-target result arrays, and resolves
 * units through Battle.finBattleUnitByPointId. Until start is called, cycle does no more than
 * queue a skill-name effect. Each started cycle call first advances and prunes the shared players
 * list of effects and hit animations, then steps a state machine chosen by local: either move to
 * the target, attack and walk back, or attack in place and wait. At the attack key frame,
 * cycleAttack applies the damage and MP values to the units and queues effects; isFrameOver
 * reports when the film is done.
 */
package com.galvoria.loong;

import com.alaoThird.gp.R;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class BattleFilm {

    /**
     * Arrays are copied element by element, so the copy's results are independent of this film.
     * Units are looked up again by point id rather than shared. players, battleState, isOver,
     * returnState, xy and isKeyAttackFrame are not copied, so the copy starts with an empty effect
     * list in state 0. The arrays must already be set, as parseBattleFilm does, or the length
     * reads throw.
     */
    public BattleFilm copy() {
        BattleFilm ret = new BattleFilm();
        ret.source = source;
        ret.local = local;
        ret.sourceMp = sourceMp;
        ret.skillName = skillName;
        ret.target = new byte[target.length];
        System.arraycopy(target, 0, ret.target, 0, target.length);
        ret.crit = new byte[crit.length];
        System.arraycopy(crit, 0, ret.crit, 0, crit.length);
        ret.hit = new byte[hit.length];
        System.arraycopy(hit, 0, ret.hit, 0, hit.length);
        ret.block = new byte[block.length];
        System.arraycopy(block, 0, ret.block, 0, block.length);
        ret.damage = new int[damage.length];
        System.arraycopy(damage, 0, ret.damage, 0, damage.length);
        ret.mp = new int[mp.length];
        System.arraycopy(mp, 0, ret.mp, 0, mp.length);
        ret.state = new byte[state.length];
        System.arraycopy(state, 0, ret.state, 0, state.length);
        // srcPet and targetPet hold whatever the Battle lookup returns at copy time, which can
        // differ from this film's units if the battle has changed.
        ret.srcPet = Battle.finBattleUnitByPointId(ret.source);
        ret.targetPet = new Pet[ret.target.length];
        for (int i = 0; i < ret.target.length; ++i) {
            ret.targetPet[i] = Battle.finBattleUnitByPointId(ret.target[i]);
        }
        ret.type = type;
        ret.isSkillAttack = isSkillAttack;
        ret.currentFrame = currentFrame;
        ret.backAnimateIdx = backAnimateIdx;
        ret.startFrame = startFrame;
        ret.frameLength = frameLength;
        ret.started = started;
        ret.huiHeShu = huiHeShu;
        return ret;
    }

    public byte huiHeShu;
    public byte source;
    public byte local;
    public int sourceMp;
    public String skillName;
    /**
     * Point ids of the targets. crit, hit, block, damage, mp and state below are parallel to this
     * array, indexed by the same target position.
     */
    public byte[] target;
    public byte[] crit;
    public byte[] hit;
    public byte[] block;
    public int[] damage;
    public int[] mp;
    public byte[] state;
    public Pet srcPet;
    public Pet[] targetPet;
    // 行为类型，移动攻击或原地攻击
    public int type;
    ProChangeData atkProData = null;
    public boolean isOver;
    public boolean isSkillAttack;
    public boolean started;
    public int currentFrame = 0;
    /**
     * Mixed list of CartoonPlayer and AttackEffect objects. cyclePlayers advances and prunes it,
     * drawPlayers draws its effects, and its being empty is what lets an attack finish.
     */
    public Vector players = new Vector();
    public int vx = 0;
    public int vy = 0;
    public boolean die = false;
    public boolean isKeyAttackFrame = false;
    public static final int ATTACK_TYPE_CLOSE = 0;
    public static final int ATTACK_TYPE_REMOTE = 1;
    /**
     * Destination for the move-to state, taken from a target's face point on the first frame of
     * MOVIE_MOVETO.
     */
    public int[] xy = new int[2];

    /**
     * With a delay of 1, the remainder kept in moveTimeRemaining is always 0 and every unit of
     * elapsed time becomes 4 pixels.
     */
    private int DISTANCE_DELAY_PER_PIXEL = 1;// 单位每周运动一个象素的延迟
    private int moveTimeRemaining = 0;

    protected int getFrameDistance() {
        // Adds the leftover from the previous call so elapsed time that did not make a whole step
        // is not lost.
        int realTime = (int) (World.lastRunTime + moveTimeRemaining);
        moveTimeRemaining = realTime % DISTANCE_DELAY_PER_PIXEL;
        // Example: lastRunTime 30 and no leftover gives 30 / 1 * 4 = 120 pixels for this frame's
        // moveTo step.
        int movePixel = realTime / DISTANCE_DELAY_PER_PIXEL * 4;
        return movePixel;
    }

    public static final int STATE_GOTO_START = 0;
    public static final int STATE_GOTO_MID = 1;
    public static final int STATE_GOTO_END = 2;
    public static final int STATE_ATTACK_START = 3;
    public static final int STATE_ATTACK_MID = 4;
    public static final int STATE_ATTACK_END = 5;
    public static final int STATE_BACKTO_START = 6;
    public static final int STATE_BACKTO_MID = 7;
    public static final int STATE_BACKTO_END = 8;
    // 攻击结束等待字符效果结束
    public static final int STATE_WAITING = 9;
    public static final int MOVIE_MOVETO = 0;
    public static final int MOVIE_ATTACK = 1;
    public static final int MOVIE_MOVEBACK = 2;
    public static final int MOVIE_USESKILL = 3;
    public static final int MOVIE_USEITEM = 4;
    // 人物属性改变
    public static final int MOVIE_CHANGEPROPERTY = 5;
    public static final int MOVIE_FLYSTRING = 6;
    public static final int MOVIE_HURT = 7;
    public static final int MOVIE_DIE = 8;
    public static final int MOVIE_BATTLERESULT = 9;// 战斗结果
    public static final int MOVIE_RUNAWAY = 10;// 逃跑

    public static final int ANIM_LEFT_WALK = 0;
    public static final int ANIM_RIGHT_WALK = 1;
    public static final int ANIM_LEFT_WAIT_ATTACK = 2;
    public static final int ANIM_RIGHT_WAIT_ATTACK = 3;
    public static final int ANIM_LEFT_ATTACK = 4;
    public static final int ANIM_RIGHT_ATTACK = 5;
    public static final int ANIM_LEFT_SKILL = 6;
    public static final int ANIM_RIGHT_SKILL = 7;
    public static final int ANIM_LEFT_HITED = 8;
    public static final int ANIM_RIGHT_HITED = 9;
    public static final int ANIM_LEFT_DIE = 10;
    public static final int ANIM_RIGHT_DIE = 11;
    public static final int ANIM_LEFT_STAND = 12;
    public static final int ANIM_RIGHT_STAND = 13;
    public static final int ANIM_SITED = 14;
    public static final int ANIM_FUN_MOTION = 15;
    public static final int ANIM_LEFT_FORWARD = 16;
    public static final int ANIM_RIGHT_FORWARD = 17;
    public static final int ANIM_LEFT_BACK = 18;
    public static final int ANIM_RIGHT_BACK = 19;

    /**
     * Wire layout, in order: source byte, local byte, source MP byte, UTF skill name, count byte,
     * count target ids, count crit flags, count hit flags, count block flags, count ints of
     * damage, count MP bytes, count state bytes, and a final huiHeShu byte. Units are resolved
     * while parsing, so the battle's units must already be registered.
     */
    public static BattleFilm parseBattleFilm(byte[] data) {
        BattleFilm bf = new BattleFilm();

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bis);

        try {
            bf.source = dis.readByte();
            int pointId = bf.source;

            bf.srcPet = Battle.finBattleUnitByPointId(pointId);
            bf.local = dis.readByte();// 行为类型
            // Masking with 0xFF reads the byte as unsigned, 0 to 255; for example, byte 0xC8
            // becomes 200 instead of -56.
            bf.sourceMp = dis.readByte() & 0xFF;// 自己的新蓝值
            bf.skillName =dis.readUTF(); // 技能名
            // The count is read signed, so a byte above 127 gives a negative size, and the array
            // creation then throws NegativeArraySizeException, which the IOException handler does
            // not catch.
            int count = dis.readByte();// 目标个数
            bf.target = new byte[count];
            dis.read(bf.target); // 目标数组
            bf.targetPet = new Pet[bf.target.length];
            for (int i = 0; i < bf.target.length; ++i) {
                bf.targetPet[i] = Battle.finBattleUnitByPointId(bf.target[i]);
            }
            bf.crit = new byte[count];
            dis.read(bf.crit);// 是否暴击数组
            bf.hit = new byte[count];
            dis.read(bf.hit);// 是否命中 0未命中 1命中
            bf.block = new byte[count];
            dis.read(bf.block);// 是否格挡 0未格挡 1 格挡
            bf.damage = new int[count];
            for (int i = 0; i < count; i++) {
                bf.damage[i] = dis.readInt();// 对应的伤害数组
            }
            bf.mp = new int[count];
            for (int i = 0; i < count; i++) {
                bf.mp[i] = dis.readByte() & 0xFF;// 对应的蓝更改数组
            }
            bf.state = new byte[count];
            dis.read(bf.state);// 对应的状态数组
            bf.huiHeShu =dis.readByte();
        } catch (IOException e) {
            // On a truncated message the film is still returned, with the fields read so far and
            // any later arrays left null.
            e.printStackTrace();
        }
        return bf;
    }

    public int backAnimateIdx;
    public boolean hasSplash = false;// 飘字效果的特殊处理

    /**
     * 0为什么都不干 1为震动屏幕
     */
    int returnState = RETURN_NORMAL;
    public static final int RETURN_NORMAL = 0;
    public static final int RETURN_VIBRATESCREEN = 1;
    public static final int RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT = 2;
    public static final int RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT = 3;
    /**
     * Starts at 0, which is STATE_GOTO_START. For MOVIE_ATTACK, 0 falls into the final else branch
     * and is turned into STATE_ATTACK_START on the first started cycle.
     */
    public int battleState;
    public int startFrame;
    /**
     * Used only by isLastFrame to decide when the log message is printed again.
     */
    public int frameLength;
    public boolean hasSplashSingleCtrAddOnce = false;

    /**
     * Returns returnState so the caller can shake the screen. It stays non-normal from a crit or a
     * small hit until cyclePlayers removes the shake effect (type 10 or 13).
     */
    public int cycle(int battleFrame) {
        // Any non-empty skill name makes this a skill attack; a null skillName throws here.
        isSkillAttack = skillName.equals("") ? false : true;
        if (started) {
            // Effects are advanced before the state machine, so a key-frame effect queued this
            // tick is first cycled on the next call.
            cyclePlayers();
        }

        if (isSkillAttack) {
            // hasSplashSingleCtrAddOnce keeps the skill-name effect from being queued again on
            // later calls. The effect is queued even before start, but it is only cycled once
            // started is true.
            if (!hasSplashSingleCtrAddOnce) {
                AttackEffect showSkill = new AttackEffect(this, this.srcPet, 11, this.skillName);
                this.players.addElement(showSkill);
                hasSplash = true;
                hasSplashSingleCtrAddOnce = true;
            }
        }
        String msg = "";
        // While hasSplash is set, the state machine below does not advance; the skill-name effect
        // is given this film as its first argument.
        if (started && !isOver && !hasSplash) {
            // local is the action type read from the message; MOVIE_MOVETO and MOVIE_ATTACK are
            // the only values that do anything here.
            type = local;
            switch (type) {
                case MOVIE_MOVETO:
                    msg += Utilities.getLocalizeString(R.string.BattleFilm_moveBattle, srcPet.name);
                    if (battleState == STATE_GOTO_START) {
                        // 保存源单位的位置
                        if (currentFrame == 0) {
                            srcPet.savePosition();
                            battleState = STATE_GOTO_MID;
                            System.out.println(msg
                                    + "   "
                                    + srcPet.name
                                    + Utilities.getLocalizeString(R.string.BattleFime_startMovePst) + (int) srcPet.pixelX
                                    + " " + (int) srcPet.pixelY);
                            xy = new int[2];
                            // Each iteration overwrites xy, so with several targets the unit walks
                            // to the face point of the last one.
                            for (int i = 0; i < targetPet.length; i++) {
                                xy = targetPet[i].getFacePoint();
                            }
                            System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactTargetPst) + xy[0]
                                    + " y=" + xy[1]);
                        }
                    } else if (battleState == STATE_GOTO_MID) {
                        // Moves srcPet toward xy each tick and switches to STATE_ATTACK_START once
                        // moveTo reports arrival.
                        cycleMoveTo();
                    } else if (battleState == STATE_GOTO_END) {
                    } else if (battleState == STATE_ATTACK_START) {
                        // The current animation is saved so STATE_ATTACK_END can restore it before
                        // walking back.
                        backAnimateIdx = srcPet.cartoonPlayer.getAnimateIndex();
                        // 如果是技能攻击则使用技能动画
                        if (isSkillAttack) {
                            // If getFaceto() is 0 or 1, adding 6 picks ANIM_LEFT_SKILL (6) or
                            // ANIM_RIGHT_SKILL (7); adding 4 below picks ANIM_LEFT_ATTACK or
                            // ANIM_RIGHT_ATTACK.
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + 6);
                        } else {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + 4);// 方向+攻击
                        }
                        srcPet.cartoonPlayer.loop = false;
                        srcPet.cartoonPlayer.die = false;
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        // The non-looping animation sets its die flag when it finishes, and
                        // cycleAttack waits for that flag.
                        battleState = STATE_ATTACK_MID;
                    } else if (battleState == STATE_ATTACK_MID) {
                        cycleAttack();
                    } else if (battleState == STATE_ATTACK_END) {
                        srcPet.cartoonPlayer.setAnimateIndex(backAnimateIdx);
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        // STATE_BACKTO_START is skipped, so its branch is never reached from this
                        // path.
                        battleState = STATE_BACKTO_MID;
                    } else if (battleState == STATE_BACKTO_START) {
                    } else if (battleState == STATE_BACKTO_MID) {
                        cycleMoveBack();
                    } else if (battleState == STATE_BACKTO_END) {
                        // The state is reset so a later run of this film starts its move from the
                        // beginning.
                        isOver = true;
                        battleState = STATE_GOTO_START;
                        System.out.println(msg + Utilities.getLocalizeString(R.string.BattleFilm_endMoveAttact));
                    }
                    break;
                case MOVIE_ATTACK:
                    msg += srcPet.name + Utilities.getLocalizeString(R.string.BattleFilm_attact);
                    for (int i = 0; i < target.length; i++) {
                        msg += targetPet[i].name + " ";
                    }
                    // There is no movement here; the unit attacks from where it stands and then
                    // waits for the queued effects.
                    if (battleState == STATE_ATTACK_START) {
                        backAnimateIdx = srcPet.cartoonPlayer.getAnimateIndex();
                        if (isSkillAttack) {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + 6);
                        } else {
                            srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + 4);// 方向+攻击
                        }
                        srcPet.cartoonPlayer.loop = false;
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        battleState = STATE_ATTACK_MID;
                        String strAttactStart = Utilities.getLocalizeString(R.string.BattleFilm_attactStart);
                        String strActionID = Utilities.getLocalizeString(R.string.BattleFilm_actionID);
                        System.out.println(strAttactStart + msg + strActionID + (srcPet.getFaceto() + 6));
                    } else if (battleState == STATE_ATTACK_MID) {
                        cycleAttack();
                    } else if (battleState == STATE_ATTACK_END) {
                        // Adding 2 to the facing picks ANIM_LEFT_WAIT_ATTACK or
                        // ANIM_RIGHT_WAIT_ATTACK, looping.
                        srcPet.cartoonPlayer.setAnimateIndex(srcPet.getFaceto() + 2);
                        srcPet.cartoonPlayer.setFrameIndex(0);
                        srcPet.cartoonPlayer.loop = true;
                        srcPet.cartoonPlayer.die = false;
                        battleState = STATE_WAITING;
                        System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactEnd) + msg);
                    } else if (battleState == STATE_WAITING) {
                        // 等待所有效果播放完毕
                        if (players.size() == 0) {
                            // isOver is set only once every hit animation and effect queued at the
                            // key frame has finished and been removed.
                            isOver = true;
                        }
                    } else {
                        // Covers the initial state 0 and any other unexpected value by restarting
                        // the attack.
                        battleState = STATE_ATTACK_START;
                    }
                    break;
                default:
                    break;
            }
            // The message is logged on the first frame, and again when currentFrame reaches
            // frameLength - 1.
            if (currentFrame == 0 || isLastFrame()) {
                System.out.println(msg);
            }
            // Counts only started, unfinished, non-splash ticks.
            ++currentFrame;
        }
        return returnState;
    }

    /**
     * isOver alone is not enough; effects still playing keep the film alive so they can finish
     * drawing.
     */
    public boolean isFrameOver() {
        return (isOver && players.size() == 0);
    }

    // 计算攻击后移动回原位的矢量
    private void calcMoveBackVxy() {
        short backX = srcPet.backX;
        short backY = srcPet.backY;
    }

    // 计算攻击前向目标移动的矢量
    private void calcMoveToVxy() {
        int tarx = 0;
        int tary = 0;
        for (int i = 0; i < targetPet.length; i++) {
            int[] xy = targetPet[i].getFacePoint();
            tarx += xy[0];
            tary += xy[1];
        }

        // 保存源单位的位置
        srcPet.savePosition();
    }

    /**
     * Arrival is whatever srcPet.moveTo reports for the step length from getFrameDistance.
     */
    private void cycleMoveTo() {
        if (srcPet.moveTo(xy[0], xy[1], getFrameDistance(), false)) {
            battleState = STATE_ATTACK_START;
        }
    }

    private void cycleMoveBack() {
        // 移动回原位
        int tarx = srcPet.backX;
        int tary = srcPet.backY;
        // backX and backY are the position stored by savePosition on the first move-to frame.
        if (srcPet.moveTo(tarx, tary, getFrameDistance(), false)) {
            battleState = STATE_BACKTO_END;
        }
    }

    /**
     * Two independent checks run each tick: the end of the attacker's animation, and a one-time
     * settlement when the animation reaches its key frame.
     */
    private void cycleAttack() {
        if (srcPet.cartoonPlayer.die) {
            // 攻击动画完成
            // 将攻击动画的loop改为true,并设置动画状态为出招完毕
            srcPet.cartoonPlayer.loop = true;
            // Clearing die here lets the attacker's player be reused for the next animation
            // without it looking finished.
            srcPet.cartoonPlayer.die = false;
            battleState = STATE_ATTACK_END;
        }
        // isKeyAttackFrame latches after settlement, so damage and MP are applied only once per
        // film.
        if (!(isKeyAttackFrame)) {
            int keyFrameType = 0;// 攻击动作时间轴型
            if (isSkillAttack) {
                keyFrameType = 1;// 技能动作时间轴型
            }
            // 攻击动作到达关键帧时结算
            if (srcPet.cartoonPlayer.indexToMillisecond() >= srcPet.cartoonPlayer.getAnimate()
                    .getAttackFrameMilliSecond(keyFrameType)) {
                // i walks the result arrays in step with targetPet, so the arrays must be at least
                // as long as targetPet.
                int i = 0;
                for (Pet p : targetPet) {
                    if (hit[i] != 0) {
                        if (damage[i] < 0) {// 减血
                            if (block[i] == 1) {// 格挡动画
                                p.cartoonPlayer.loop = false;
                                p.cartoonPlayer.die = false;
                                players.addElement(p.cartoonPlayer);
                            } else {// 受击动画
                                p.cartoonPlayer.setAnimateIndex(p.getFaceto() + 8);
                                p.cartoonPlayer.setFrameIndex(0);
                                p.cartoonPlayer.loop = false;
                                p.cartoonPlayer.die = false;
                                players.addElement(p.cartoonPlayer);
                            }
                            AttackEffect ae = new AttackEffect(p, 6);// 受伤效果
                            players.addElement(ae);
                        }
                    }
                    // Damage is added to the current value, so a negative damage lowers it.
                    // Example: 100 with damage -30 gives 70. MP below is set to the new value
                    // instead.
                    p.setAttribute((byte) 31, p.getAttribute((byte) 31) + damage[i]);// 血量
                    p.setAttribute((byte) 33, mp[i]);// 蓝量
                    // These effects are queued for each critical target. With two crit targets,
                    // each target gets two type 9 effects.
                    if (crit[i] == 1) {// 暴击
                        if (damage[i] < 0) {
                            // 暴击动画
                            AttackEffect ae = new AttackEffect(srcPet, 0);
                            players.addElement(ae);
                            // The crit effect is queued on every target, not only on p.
                            for (Pet px : targetPet) {
                                AttackEffect aeCrit = new AttackEffect(px, 9);
                                players.addElement(aeCrit);
                            }
                            // 震动屏幕
                            AttackEffect aeVibrateScreen = new AttackEffect(10);
                            players.addElement(aeVibrateScreen);
                            // Kept until cyclePlayers removes the type 10 effect.
                            returnState = RETURN_VIBRATESCREEN;

                            MediaManager.getInstance().playSound(25, 0);
                        }
                    }
                    // Block effects are queued regardless of hit, so a blocked miss gets both the
                    // block and the dodge effects.
                    if (block[i] == 1) {
                        // 格挡动画
                        AttackEffect ae = new AttackEffect(p, 2);
                        players.addElement(ae);
                        AttackEffect aePetBlock = new AttackEffect(p, 7);// 物体震动
                        players.addElement(aePetBlock);

                        AttackEffect ae1 = new AttackEffect(p, 14);// 飘字
                        players.addElement(ae1);
                        MediaManager.getInstance().playSound(24, 0);
                    }
                    if (hit[i] == 0) {
                        // 躲闪动画
                        AttackEffect ae = new AttackEffect(p, 3);// 飘字
                        players.addElement(ae);
                        AttackEffect aeDodge = new AttackEffect(p, 8);// 物体躲闪动画
                        players.addElement(aeDodge);
                        MediaManager.getInstance().playSound(23, 0);
                    } else {
                        // 主动伤害
                        AttackEffect ae = new AttackEffect(p, 5, damage[i],
                                crit[i] == 1);// 飘字
                        players.addElement(ae);
                        // The type 12 effect is queued only for unblocked hits with negative
                        // damage.
                        if (block[i] == 0) {
                            if (damage[i] < 0) {// 减血
                                AttackEffect ae1 = new AttackEffect(p, 12);
                                players.addElement(ae1);
                            }
                        }
                        // 普通受创效果，被打者微微震动
                        if (crit[i] == 0) {
                            // The small shake starts only if no shake is active, so a crit earlier
                            // in this loop suppresses it. The direction follows the attacker's
                            // facing.
                            if (returnState == RETURN_NORMAL) {
                                AttackEffect ae1 = new AttackEffect(p, 13);
                                players.addElement(ae1);
                                if (srcPet.getFaceto() == 1) {
                                    returnState = RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT;
                                } else {
                                    returnState = RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT;
                                }
                            }
                        }
                        // Utilities.random gets the range 0 to length - 1 to pick one of the five
                        // sound ids.
                        int[] attactNormalSound = { 18, 19, 20, 21, 22 };
                        int random = Utilities.random(0, attactNormalSound.length - 1);
                        MediaManager.getInstance().playSound(attactNormalSound[random], 0);
                    }
                    i++;
                }
                // The attacker's MP is set to the value carried in the message, after the targets
                // are processed.
                srcPet.setAttribute((byte) 33, sourceMp);
                isKeyAttackFrame = true;
            }
        }
    }

    /**
     * With frameLength 0 this matches currentFrame -1, which never happens since currentFrame
     * starts at 0.
     */
    private boolean isLastFrame() {
        return (currentFrame == (frameLength - 1));
    }

    /**
     * Entries are collected first and removed in a second pass, so the players list is not changed
     * while it is being indexed.
     */
    public void cyclePlayers() {
        Vector remove = new Vector();
        int i;
        for (i = 0; i < players.size(); i++) {
            if (players.get(i) instanceof CartoonPlayer) {
                CartoonPlayer cp = (CartoonPlayer) players.elementAt(i);
                // An entry counts as finished when its non-looping animation has ended or it shows
                // a death animation. A death animation stays as set; any other finished animation
                // is returned to a looping wait pose.
                if ((cp.die || cp.getAnimateIndex() == ANIM_LEFT_DIE || cp.getAnimateIndex() == ANIM_RIGHT_DIE)) {
                    // 受击动画完成
                    remove.addElement(cp);
                    if (cp.getAnimateIndex() != ANIM_LEFT_DIE
                            && cp.getAnimateIndex() != ANIM_RIGHT_DIE) {
                        // 将受击动画的loop改为true,并重新将动画下标指向待机状态
                        cp.setAnimateIndex(targetPet[0].getFaceto() + ANIM_LEFT_WAIT_ATTACK);
                        // The wait pose uses targetPet[0]'s facing for every finished player, so
                        // at least one target is needed whenever a CartoonPlayer is in the list.
                        cp.setFrameIndex(0);
                        cp.loop = true;
                        cp.die = false;
                    }
                    // A finished target animation during an in-place attack moves the film to
                    // STATE_ATTACK_END. From STATE_WAITING this sends it once more through the end
                    // step before waiting again.
                    if (type == MOVIE_ATTACK) {
                        battleState = STATE_ATTACK_END;
                    }
                }
            } else if (players.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) players.get(i);
                ae.cycle();
                if (ae.die) {
                    remove.addElement(ae);
                }
            }
        }
        for (i = 0; i < remove.size(); i++) {
            if (remove.get(i) instanceof CartoonPlayer) {
                CartoonPlayer cp = (CartoonPlayer) remove.elementAt(i);
                players.removeElement(cp);
            } else if (remove.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) remove.elementAt(i);
                // Removing a type 10 or 13 effect is what clears returnState, ending the screen
                // shake reported by cycle.
                if (ae.type == 10) {// 震屏结束
                    returnState = RETURN_NORMAL;
                } else if (ae.type == 13) {
                    // 小抖动特殊处理
                    returnState = RETURN_NORMAL;
                }
                players.removeElement(ae);
            }
        }
    }

    public void drawPlayers(Graphics g) {
        for (int i = 0; i < players.size(); i++) {
            // Only AttackEffect entries are drawn; CartoonPlayer entries in the list are not drawn
            // here.
            if (!(players.get(i) instanceof CartoonPlayer) && players.get(i) instanceof AttackEffect) {
                AttackEffect ae = (AttackEffect) players.get(i);
                ae.draw(g);
            }
        }
    }

    /**
     * Must be called before cycle will run the state machine or advance the queued effects.
     */
    public void start() {
        started = true;
        currentFrame = 0;
    }

    public void paint(Graphics g) {
        // Resets the clip to the full world view so effects are not cut off by an earlier clip.
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        drawPlayers(g);
    }
}
