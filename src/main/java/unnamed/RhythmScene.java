/*
 * Runs a rhythm-game screen as a state machine kept in state. In state 0 it waits for the intro
 * HUD, seeds the scoring values, builds the note chart in prepareLevel and loads assets. In state
 * 1 each frame goes updateFrame → updatePlayingInput → updatePlay, which advances notes, judges
 * key presses, applies miss penalties and spawns notes against Config.noteTimes. After the last
 * spawn a countdown runs, then finishLevel builds the result overlay, and state 2 saves and
 * switches screens on a key press. Two clocks run side by side: the canvas delta
 * (frameDelta/elapsedTotal) and the wall clock (frameTime/totalTime), chosen by GameData.introDone
 * and GameData.stage < 17. trackSet, patternSequences, patternKeys, hudPanel and mainSprite must
 * be assigned before state 0 finishes, because prepareLevel and the play loop read them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Inherits keys, mainSprite, overlaySprite, scratchPos, the frame clocks, the transition phase
 * counters and the item-list helpers (addItem, compactItems, sortItems) from BaseScreen.
 */
public abstract class RhythmScene extends BaseScreen
{

    // =========== 状态机 ===========

    /** 当前状态: 0=载入, 1=游玩, 2=结算 */
    public int state;
    /**
     * Reset to 0 on every state change made in this class.
     */
    public int stateTicks;
    /**
     * Bonus score earned when a lane settles in updateNotes, scaled by the gauge tier. It is shown
     * in hud item 0 and added to stats[mode][9] by finishLevel.
     */
    public int score;
    /**
     * While true, updateFrame stops adding to elapsedTotal and totalTime, and updatePlayingInput
     * skips updatePlay.
     */
    public boolean dialogShown;
    public boolean resultPending;
    /**
     * Same object as Game.config. It supplies loadChart, getStepMs and the timing reset and start
     * calls.
     */
    public Config config;

    // =========== 精灵层 ===========

    /** 背景层 */
    protected SpriteLayer background;
    /** 文字层 (显示分数) */
    protected TextBox hud;
    /** 图标面板层 (3 列判定图标) */
    protected SpriteLayer iconPanel;
    /** HUD 面板层 (进度/能量条) */
    protected SpriteLayer hudPanel;
    /** 动画 Sprite 数组 (音符图标) */
    protected AnimatedSprite[] notes;
    /** 判定效果层 (命中/漏判特效) */
    protected SpriteLayer lanes;
    /** 动画 Sprite 数组 (特效) */
    protected AnimatedSprite[] effects;
    /**
     * Indexed by sequence id; each row holds one Cache.select argument per note, so the row length
     * is the number of notes in that pattern.
     */
    protected int[][] patternSequences;
    /**
     * Parallel to patternSequences; supplies the second Cache.select argument for each step.
     */
    protected int[][] patternKeys;
    /**
     * Track of each note, or -1 when spawnNextNote found no free track for its pattern.
     */
    protected int[] noteTracks;
    /**
     * Per-note offset picked in prepareLevel; markHoldNotes uses it to choose the track's 7-frame
     * run.
     */
    protected int[] noteOffsets;
    /**
     * Sequence id of each note, also the row into patternTable[mode][2] for the lane bonus.
     */
    protected int[] patternIds;
    /**
     * Steps left in the note's pattern; it counts down, so the last note of a pattern holds 0.
     */
    protected int[] patternSteps;
    /**
     * Cache.ids[0] value for each note, passed to lanes.addSpriteAt when the note's result is
     * shown.
     */
    protected int[] noteGroups;
    /**
     * Cache slot for each note, handed back to Cache.release in handleLevelResult.
     */
    protected int[] noteGroupSlots;
    /**
     * Cache.ids[1] value for each note, passed to lanes.addSpriteAt with the group id.
     */
    protected int[] noteSets;
    /**
     * Cache set slot for each note; it also picks the engine for the note's sprite.
     */
    protected int[] noteSetSlots;
    /**
     * One sprite per track. Frame 0 marks a free track; markHoldNotes claims a track by moving it
     * to a non-zero frame.
     */
    protected ActorLayer trackSet;

    private boolean started;
    /** 音乐启动时矫正累计时间是否已执行 (startMusic 后仅校正一次) */
    protected boolean timeCapped;
    /** 当前关卡已过时间(ms) */
    protected int elapsedMs;
    /**
     * Milliseconds still to run after the last note spawns; set to 8000 at level start and
     * consumed by tickCountdown.
     */
    protected int countdown;
    /** 关卡号 */
    public int stage;
    /** 对应 stats[1] */
    public int levelSetting1;
    /** 对应 stats[2] */
    public int levelSetting2;
    /** 对应 stats[3] */
    public int levelSetting3;
    /** 对应 stats[4] */
    public int levelSetting4;
    /** 对应 stats[5] */
    public int levelSetting5;
    /** 对应 stats[6] */
    public int levelSetting6;
    /** 对应 stats[7] */
    public int levelSetting7;
    /** 对应 stats[8] */
    public int levelSetting8;
    /**
     * Written only when a penalty breaks a streak longer than the stored one.
     */
    protected int bestStreak;
    protected int hitCount;
    /**
     * Counts empty taps and missed notes; finishLevel turns it into the miss part of the rank.
     */
    protected int missCount;
    /**
     * Index of the next chart note to spawn; the judging loops look only at notes below it.
     */
    protected int spawnedNotes;
    /**
     * prepareLevel also uses this as its pattern step counter, then resets it to 0.
     */
    protected int streak;
    /**
     * Number of patterns built by prepareLevel, not the number of individual notes.
     */
    protected int totalNotes;
    /**
     * Incremented by markHoldNotes, once for each pattern that claims a free track.
     */
    protected int clearedNotes;
    /**
     * Taken from Tables.thresholds[stage - 1] in state 0, before prepareLevel divides it into
     * pointStep.
     */
    protected int targetScore;
    /**
     * Judgement points, never below 0. They are compared with targetScore / 2 and with the stored
     * best in GameData.progress.
     */
    protected int points;
    /**
     * Points for one hit; an empty tap costs the full step and a missed note costs half of it.
     */
    protected int pointStep;
    /**
     * Gauge ceiling, 1000 after prepareLevel. drawGauge divides by gaugeMax / 10, so it must stay
     * at 10 or more.
     */
    protected int gaugeMax;
    protected int gauge;
    /**
     * gaugeMax / 30; a hit adds one step, a missed note removes one and an empty tap removes four.
     */
    protected int gaugeStep;

    protected boolean enabled2 = true;
    protected boolean locked = false;

    /**
     * Stops music and swaps the loaded fonts before anything is drawn, then loads the chart for
     * this stage.
     */
    public RhythmScene(int stage)
    {
        Game.instance.stopMusic();
        config = Game.config;
        this.stage = stage;
        dialogShown = false;
        resultPending = false;
        started = false;
        points = 0;
        state = 0;
        stateTicks = 0;
        Game.instance.unloadFont(1);
        Game.instance.unloadFont(2);
        Game.instance.unloadFont(5);
        Game.instance.loadFont(3);
        Game.instance.loadFont(4);
        Game.instance.selectFont(0);
        // The per-mode stats are copied once here, so later writes to GameData.stats do not reach
        // these fields.
        levelSetting1 = GameData.stats[Game.mode][1];
        levelSetting2 = GameData.stats[Game.mode][2];
        levelSetting3 = GameData.stats[Game.mode][3];
        levelSetting4 = GameData.stats[Game.mode][4];
        levelSetting5 = GameData.stats[Game.mode][5];
        levelSetting6 = GameData.stats[Game.mode][6];
        levelSetting7 = GameData.stats[Game.mode][7];
        levelSetting8 = GameData.stats[Game.mode][8];
        config.loadChart(stage, 2);
    }

    public void init()
    {
        // Base setup runs first; the state is then forced back to waiting for the intro.
        super.init();
        state = 0;
        stateTicks = 0;
    }

    public void paint(Graphics g)
    {
        // The background is drawn in every state; the rest depends on the state.
        if (background != null) {
            background.paintLayer(g);
        }

        switch (state) {
            case 0:
                // In state 0 only hudPanel is drawn, the layer whose frame 0 updateFrame watches
                // to start the level.
                if (hudPanel != null) {
                    hudPanel.paintLayer(g);
                }
                break;
            case 1:
                // In state 1 the gauge is drawn between the hud text and the notes. drawGauge also
                // updates hudPanel frame 3, which updateNotes reads as the score multiplier.
                if (hud != null) {
                    hud.render(g);
                }

                // 能量条
                drawGauge(g);

                if (notes != null) {
                    for (int i = 0; i < notes.length; i++) {
                        if (notes[i] != null) {
                            notes[i].paint(g);
                        }
                    }
                }

                if (effects != null) {
                    for (int i = 0; i < effects.length; i++) {
                        if (effects[i] != null) {
                            effects[i].paint(g);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /** 进入关卡时的初始化 (子类 override) */
    protected void onLevelStart()
    {
    }

    /**
     * 推进所有音符动画, 处理播放结束的音符,
     * 并结算判定效果层中的轨道得分
     */
    protected void updateNotes()
    {
        // Without a chart there is nothing to advance or settle.
        if (notes == null) return;
        // Counts notes with track -1 seen so far, so i - removed maps note i to its slot in lanes.
        int removed = 0;
        for (int i = 0; i < notes.length; i++) {
            if (notes[i] != null) {
                // This clock test recurs throughout: the canvas delta when introDone and stage <
                // 17, otherwise the wall-clock delta.
                if (GameData.introDone && GameData.stage < 17) {
                    notes[i].advance(frameDelta);
                } else {
                    notes[i].advance(frameTime);
                }
                // Frames 0–3 are judged results from setNoteFrame (even for a hit, odd for a
                // miss). Once their loops run out, the result goes to trackSet and the note drops
                // to idle frame 9. For example, a miss on track 3 shows frame 2*1+1 = 3, which is
                // odd, so onMiss is called.
                if (notes[i].getFrameId() < 4 && notes[i].getLoopsLeft() == 0) {
                    trackSet.getSpriteFrame(noteTracks[i]);
                    if (notes[i].getFrameId() % 2 == 1) {
                        trackSet.onMiss(noteTracks[i], i);
                        // A miss effect uses frame 8 at the origin. A hit effect uses frame
                        // 2*(track%2)+4 at the note's position, e.g. track 1 gives frame 6.
                        lanes.addSpriteAt(noteGroups[i], noteSets[i], 8, 0, 0);
                        notes[i].setFrame(9);
                    } else {
                        trackSet.onHit(noteTracks[i], i);
                        lanes.addSpriteAt(noteGroups[i], noteSets[i], 2 * (noteTracks[i] % 2) + 4, notes[i].getX(), notes[i].getY());
                        notes[i].setFrame(9);
                    }
                }
            }
            // Lane settlement runs for every index, including ones whose note is null, so
            // noteTracks must be filled for all of them.
            if (lanes != null && lanes.getCapacity() != 0) {
                if (noteTracks[i] == -1) {
                    removed++;
                } else {
                    // markHoldNotes starts a track at 1 + (offset*2 + parity)*7, so the result
                    // starts at 0 and reaches 6 at the end of the 7-frame run. For example, offset
                    // 1 on track 3 starts at 22, giving 21 % 7 = 0, and frame 28 gives 6.
                    int lane = (trackSet.getSpriteFrame(noteTracks[i]) - 1) % 7;
                    if (lane == 6) {
                        // The bonus applies only while the lanes slot still holds a sprite;
                        // removing it right after keeps the bonus from being counted twice.
                        if (lanes.getSpriteFrame(i - removed) != -1) {
                            // The multiplier follows the gauge tier: hudPanel frames 0–2 give x1,
                            // 3–4 give x1.5 and 5–6 give x2. For example, a bonus of 10 at frame 4
                            // adds 10*3/2 = 15.
                            int bonus = Tables.patternTable[Game.mode][2][patternIds[i]];
                            switch (hudPanel.getSpriteFrame(3)) {
                                case 0:
                                case 1:
                                case 2:
                                    score += bonus;
                                    break;
                                case 3:
                                case 4:
                                    score += bonus * 3 / 2;
                                    break;
                                case 5:
                                case 6:
                                    score += bonus * 2;
                                    break;
                                default:
                                    break;
                            }
                            hud.setItemText(0, String.valueOf(score));
                            lanes.removeSprite(i - removed);
                        }
                    } else if (lane <= 1 || lane >= 6) {
                        lanes.removeSprite(i - removed);
                    }
                }
            }
        }
    }

    /**
     * 返回可判定音符的下标 — 帧号大于 3 且不为 9, 且 seqIndex > 0
     */
    protected int[] findPlayableIndices()
    {
        // Two passes, counting and then filling, so the array is exactly as long as the number of
        // playable notes. Frames 4–8 pass the test, but 9 (idle) and 0–3 (judged) do not.
        int count = 0;
        for (int i = 0; i < spawnedNotes; i++) {
            if (notes[i] != null && notes[i].getFrameId() != 9
                    && notes[i].getFrameId() > 3 && notes[i].getSeqIndex() > 0) {
                count++;
            }
        }
        int[] indices = new int[count];
        int k = 0;
        for (int i = 0; i < spawnedNotes; i++) {
            if (notes[i] != null && notes[i].getFrameId() != 9
                    && notes[i].getFrameId() > 3 && notes[i].getSeqIndex() > 0) {
                indices[k] = i;
                k++;
            }
        }
        return indices;
    }

    /**
     * Uses the same filter as findPlayableIndices, so when both run back to back their entries
     * line up. spawnNextNote sets only frames 4, 5 and 6 here, and updatePlay maps these to key
     * codes 14–16.
     */
    protected int[] findPlayableTypes()
    {
        int count = 0;
        for (int i = 0; i < spawnedNotes; i++) {
            if (notes[i] != null && notes[i].getFrameId() != 9
                    && notes[i].getFrameId() > 3 && notes[i].getSeqIndex() > 0) {
                count++;
            }
        }
        int[] types = new int[count];
        int k = 0;
        for (int i = 0; i < spawnedNotes; i++) {
            if (notes[i] != null && notes[i].getFrameId() != 9
                    && notes[i].getFrameId() > 3 && notes[i].getSeqIndex() > 0) {
                types[k] = notes[i].getFrameId();
                k++;
            }
        }
        return types;
    }

    /**
     * 按空气时的判定惩罚
     */
    protected void penalizeEmptyTap()
    {
        // Any press in either key row counts. updatePlay calls this only when no note was hit this
        // frame.
        int pressed = 0;
        int[][] keyRows = {{14, 15, 16}, {4, 5, 6}};
        for (int i = 0; i < 3; i++) {
            if (keys.isPressed(keyRows[0][i]) || keys.isPressed(keyRows[1][i])) {
                pressed = 1;
            }
        }
        if (pressed != 0) {
            // With gaugeMax 1000 the step is 33, so an empty tap costs 132 gauge. Gauge and points
            // are both clamped at 0.
            gauge -= gaugeStep * 4;
            if (gauge < 0) gauge = 0;
            points -= pointStep;
            if (points < 0) points = 0;
            missCount++;
            if (streak > bestStreak) {
                bestStreak = streak;
            }
            streak = 0;
        }
    }

    /**
     * 漏判惩罚 — 帧号 4..7 且循环结束的音符计为漏判
     */
    protected void penalizeMissedNotes()
    {
        // A spawned note still in frames 4–7 after its loops run out was never hit.
        // setNoteFrame(false) gives it an odd frame, so updateNotes later reports it through
        // trackSet.onMiss.
        for (int i = 0; i < spawnedNotes; i++) {
            if (notes[i] != null && notes[i].getFrameId() < 8
                    && notes[i].getFrameId() > 3 && notes[i].getLoopsLeft() == 0) {
                gauge -= gaugeStep;
                if (gauge < 0) {
                    gauge = 0;
                }
                // Integer halving: a pointStep of 25 costs 12 points.
                points -= pointStep / 2;
                if (points < 0) {
                    points = 0;
                }
                missCount++;
                if (streak > bestStreak) {
                    bestStreak = streak;
                }
                streak = 0;
                setNoteFrame(i, false);
            }
        }
    }

    /**
     * 注册命中
     */
    protected void registerHit(int i)
    {
        // The gauge is capped at gaugeMax. bestStreak is not updated here; it changes only when a
        // penalty ends the streak.
        gauge += gaugeStep;
        if (gauge > gaugeMax) gauge = gaugeMax;
        points += pointStep;
        hitCount++;
        streak++;
        setNoteFrame(i, true);
    }

    /** 准备关卡: 初始化音符/轨道和计分数据 */
    protected void prepareLevel()
    {
        // Every per-note array is sized to Config.noteCount and indexed by chart position.
        int noteCount = Config.noteCount;
        notes = new AnimatedSprite[noteCount];
        effects = new AnimatedSprite[noteCount];
        noteGroups = new int[noteCount];
        noteGroupSlots = new int[noteCount];
        noteSets = new int[noteCount];
        noteSetSlots = new int[noteCount];
        noteTracks = new int[noteCount];
        noteOffsets = new int[noteCount];
        patternIds = new int[noteCount];
        patternSteps = new int[noteCount];

        int mode = Game.mode;
        // Patterns 0..maxIndex can be chosen; patternTable[mode][0] and [1] hold per-pattern
        // weights that are also used as range widths.
        int maxIndex = GameData.stats[mode][4];
        int totalWeight0 = 0;
        for (int k = 0; k <= maxIndex; k++) {
            totalWeight0 += Tables.patternTable[mode][0][k];
        }
        int totalWeight1 = 0;
        for (int k = 0; k <= maxIndex; k++) {
            totalWeight1 += Tables.patternTable[mode][1][k];
        }
        int lastTrack = -1;
        int track = 0;
        int offset = 0;
        int sequence = 0;
        int newPattern = 1;
        totalNotes = 0;
        // Groups consecutive notes into patterns. At each pattern start it picks a track, a
        // pattern, an offset and a sequence, and streak counts the remaining notes down to 0.
        for (int idx = 0; idx < noteCount; idx++) {
            if (newPattern != 0) {
                totalNotes++;
                // A new pattern never reuses the previous pattern's track: a repeat moves one
                // track down, or up from 0. With 4 tracks, last 2 and a roll of 2, the result is
                // 1.
                track = Game.nextRandom() % trackSet.getCapacity();
                if (track == lastTrack) {
                    if (lastTrack == 0) {
                        track++;
                    } else {
                        track--;
                    }
                }
                int pattern = (maxIndex == 0) ? 0 : (Game.nextRandom() % (maxIndex + 1));
                // The offset falls in 0..weight0-1; a weight of 0 is treated as 1 so the modulo
                // never divides by zero. patternTable[mode][1][pattern] must be non-zero for the
                // next line.
                offset = Game.nextRandom() % ((Tables.patternTable[mode][0][pattern] == 0) ? 1 : Tables.patternTable[mode][0][pattern]);
                sequence = Game.nextRandom() % Tables.patternTable[mode][1][pattern];
                // Adds the widths of all lower patterns so offset and sequence index shared
                // ranges. With weights1 {3,2,4}, pattern 2 and a roll of 1, sequence = 1+3+2 = 6.
                if (pattern > 0) {
                    for (int k = 0; k < pattern; k++) {
                        offset += Tables.patternTable[mode][0][k];
                        sequence += Tables.patternTable[mode][1][k];
                    }
                }
                // Falls back to sequence 0 when the chosen sequence would run past the last note.
                if (idx + patternSequences[sequence].length > noteCount) {
                    sequence = 0;
                }
                // For a 3-note sequence the steps written are 2, 1, 0.
                streak = patternSequences[sequence].length - 1;
                newPattern = 0;
            }
            noteTracks[idx] = track;
            noteOffsets[idx] = offset;
            patternIds[idx] = sequence;
            patternSteps[idx] = streak;
            // Step 0 closes the pattern; its track becomes lastTrack and the next index starts a
            // new pattern.
            if (streak == 0) {
                lastTrack = track;
                newPattern = 1;
            } else {
                streak--;
            }
        }

        notes = new AnimatedSprite[Config.noteCount];
        // Steps count down, so the first note of a 3-note pattern uses element [2] of its row and
        // the last uses [0]. Each sprite starts at idle frame 9 until spawnNextNote gives it a
        // play frame.
        for (int idx = 0; idx < notes.length; idx++) {
            Cache.select(patternSequences[patternIds[idx]][patternSteps[idx]], patternKeys[patternIds[idx]][patternSteps[idx]]);
            noteGroupSlots[idx] = Cache.currentGroup();
            noteSetSlots[idx] = Cache.currentSet();
            noteGroups[idx] = Cache.ids[0][noteGroupSlots[idx]];
            noteSets[idx] = Cache.ids[1][noteSetSlots[idx]];
            notes[idx] = new AnimatedSprite();
            notes[idx].setEngine(Cache.sets[noteSetSlots[idx]]);
            notes[idx].setFrame(9);
        }

        // streak goes back to 0 after its use as a step counter, before play starts.
        streak = 0;
        spawnedNotes = 0;
        score = 0;
        // Example: targetScore 3000 and 120 scoring notes give 25. The loop then checks stats[6]
        // and stats[7]. In the default mode with both set, 25 → 27 → 29. Mode 7 multiplies on both
        // passes regardless: 25 → 35 → 49.
        pointStep = targetScore / Config.scoringNotes;
        for (int k = 0; k < 2; k++) {
            switch (Game.mode) {
                case 4:
                    if (GameData.stats[Game.mode][k + 6] > 0) pointStep = (pointStep * 13) * GameData.stats[Game.mode][k + 6] / 10;
                    break;
                case 5:
                    if (GameData.stats[Game.mode][k + 6] > 0) pointStep += (pointStep * 45) / 100;
                    break;
                case 6:
                    if (GameData.stats[Game.mode][k + 6] > 0) pointStep = (pointStep * 135) * GameData.stats[Game.mode][k + 6] / 100;
                    break;
                case 7:
                    pointStep = pointStep * 14 / 10;
                    break;
                default:
                    if (GameData.stats[Game.mode][k + 6] > 0) pointStep += pointStep / 10;
                    break;
            }
        }
        // Replaces the gaugeMax of 100 set in state 0. Step 1000/30 = 33; the gauge starts at 500,
        // or 700 when stats[5] > 0.
        gaugeMax = 1000;
        gaugeStep = gaugeMax / 30;
        gauge = gaugeMax / 2;
        if (GameData.stats[Game.mode][5] > 0) gauge += gaugeMax / 5;
    }

    /** 检查是否要生成下一个音符 */
    protected void spawnNextNote()
    {
        // When the clock passes 3000 ms the music starts, and the clock is pulled back to exactly
        // 3000. The overshoot is also taken from this frame's delta, so notes stay aligned to the
        // music start. For example, elapsedTotal 3040 cuts frameDelta by 40. timeCapped makes this
        // happen once; state 0 setup and showQuitDialog clear it.
        int threshold = 3000;
        if (GameData.introDone && GameData.stage < 17) {
            if (!timeCapped && elapsedTotal >= threshold) {
                Game.instance.startMusic();
                frameDelta -= elapsedTotal - threshold;
                elapsedTotal = threshold;
                timeCapped = true;
            }
        } else if (!timeCapped && totalTime >= threshold) {
            Game.instance.startMusic();
            frameTime -= totalTime - threshold;
            totalTime = threshold;
            timeCapped = true;
        }
        // After the last spawn this records each frame whether points are above half of
        // targetScore, then runs down the countdown to finishLevel.
        if (spawnedNotes >= Config.noteCount) {
            if (points > targetScore / 2) {
                Config.scoreAboveHalf = true;
            } else {
                Config.scoreAboveHalf = false;
            }
            tickCountdown();
        } else if ((GameData.introDone && GameData.stage < 17 && elapsedTotal >= Config.noteTimes[spawnedNotes] + config.getStepMs())
                || ((!GameData.introDone || GameData.stage >= 17) && totalTime >= Config.noteTimes[spawnedNotes] + config.getStepMs())) {
            int trackIndex = -1;
            // The pitch is matched against topPitches, and the last of the 8 that matches wins.
            // The lane is i % 3, so a match at i = 4 gives lane 1.
            for (int i = 0; i < 8; i++) {
                if (Config.notePitches[spawnedNotes] == Config.topPitches[i]) {
                    trackIndex = i % 3;
                }
            }
            if (trackIndex != -1) {
                // span is the number of notes from here to the end of the pattern; remaining is
                // how many of its notes came before. For the first note of a 3-note pattern, span
                // = 3 and remaining = 0.
                int span = patternSteps[spawnedNotes] + 1;
                int remaining = patternSequences[patternIds[spawnedNotes]].length - span;
                // Tracks of the notes just before and just after this pattern, which a moved
                // pattern must avoid.
                int prevTrack = spawnedNotes - remaining - 1 >= 0 ? noteTracks[spawnedNotes - remaining - 1] : -1;
                int nextTrack = spawnedNotes + span < noteTracks.length ? noteTracks[spawnedNotes + span] : -1;
                int placed = 0;
                if (noteTracks[spawnedNotes] != -1) {
                    // Only the first note of a pattern can move. If its track is busy, the whole
                    // pattern moves to the first free track that differs from both neighbours. If
                    // none exists, the pattern gets -1, its notes stay idle at frame 9, and
                    // updateNotes counts them in removed.
                    if (remaining == 0 && trackSet.getSpriteFrame(noteTracks[spawnedNotes]) != 0) {
                        for (int t = 0; t < trackSet.getCapacity(); t++) {
                            if (placed == 0 && trackSet.getSpriteFrame(t) == 0 && t != prevTrack && t != nextTrack) {
                                noteTracks[spawnedNotes] = t;
                                for (int k = 0; k < span; k++) {
                                    noteTracks[spawnedNotes + k] = t;
                                }
                                placed = 1;
                            }
                        }
                        if (placed == 0) {
                            noteTracks[spawnedNotes] = -1;
                            for (int k = 0; k < span; k++) {
                                noteTracks[spawnedNotes + k] = -1;
                            }
                        }
                    } else {
                        placed = 1;
                    }
                }
                if (placed != 0) {
                    // A free track starts a hold. markHoldNotes claims it and remaining becomes 1
                    // so bounds entry 0 is used. Otherwise the track is extended, and entry
                    // remaining-1 positions the note, e.g. remaining 2 uses entry 1.
                    if (trackSet.getSpriteFrame(noteTracks[spawnedNotes]) == 0) {
                        markHoldNotes(span - 1);
                        remaining = 1;
                    } else {
                        trackSet.extendTrack(noteTracks[spawnedNotes]);
                    }
                    int[] frames = {4, 5, 6, 7};
                    notes[spawnedNotes].setFrame(frames[trackIndex]);
                    scratchPos = trackSet.getSpriteBounds(noteTracks[spawnedNotes], remaining - 1);
                    notes[spawnedNotes].setX(scratchPos[0]);
                    notes[spawnedNotes].setY(scratchPos[1]);
                }
            } else {
                // A note with no matching pitch is still consumed and stays idle.
                System.out.println("NO NOTE MATCH!");
            }
            spawnedNotes++;
        }
    }

    /**
     * 设置音符的显示帧: frame = 2*(track%2) [+1=未命中]
     */
    protected void setNoteFrame(int i, boolean hit)
    {
        // The frame comes from track parity plus the result: track 2 hit gives 0, track 1 miss
        // gives 3. The note then moves to its track sprite's position.
        if (hit) {
            notes[i].setFrame(2 * (noteTracks[i] % 2));
        } else {
            notes[i].setFrame(2 * (noteTracks[i] % 2) + 1);
        }
        notes[i].setX(trackSet.getSpriteX(noteTracks[i]));
        notes[i].setY(trackSet.getSpriteY(noteTracks[i]));
    }

    /**
     * 标记连续音符 (长按)
     */
    protected void markHoldNotes(int holdLength)
    {
        // The last trackSet.getCapacity() sprites of mainSprite mirror the tracks. This one goes
        // to 2 + (track%2)*4, e.g. 6 for track 3, and updateFrame returns it to 0 or 4 once the
        // track frees.
        mainSprite.setSpriteFrame(mainSprite.getCapacity() - trackSet.getCapacity() + noteTracks[spawnedNotes], 2 + noteTracks[spawnedNotes] % 2 * 4);
        // Starts the track on a 7-frame run chosen by offset and parity; offset 1 on track 3 gives
        // 1 + 3*7 = 22.
        trackSet.setSpriteFrame(noteTracks[spawnedNotes], 1 + (noteOffsets[spawnedNotes] * 2 + noteTracks[spawnedNotes] % 2) * 7);

        // The indices of every note in this hold, from the current spawn through holdLength more.
        int[] indices = new int[holdLength + 1];
        for (int k = 0; k < holdLength + 1; k++) {
            indices[k] = spawnedNotes + k;
        }

        // Anchors the track to mainSprite slot 2 on stage 4 and slot 0 otherwise, at bounds entry
        // track/2.
        if (stage == 4) {
            scratchPos = mainSprite.getSpriteBounds(2, noteTracks[spawnedNotes] / 2);
        } else {
            scratchPos = mainSprite.getSpriteBounds(0, noteTracks[spawnedNotes] / 2);
        }
        trackSet.setSpritePos(noteTracks[spawnedNotes], scratchPos[0], scratchPos[1]);
        trackSet.setHoldNotes(noteTracks[spawnedNotes], indices);
        clearedNotes++;
    }

    protected void updateProgress()
    {
        // Accumulates the same clock the spawner uses.
        if (GameData.introDone && GameData.stage < 17) {
            elapsedMs += frameDelta;
        } else {
            elapsedMs += frameTime;
        }
        if (Config.songLength > 0) {
            // Maps elapsed time to progress frames 2–14. For example, 30000 ms of a 120000 ms song
            // gives 3000/1000 = 3, so frame 5. Any result above 12 jumps to 14.
            int frame = (elapsedMs * 1000 * 12 / Config.songLength) / 1000;
            if (frame > 12) {
                frame = 14;
            } else {
                frame += 2;
            }
            // The frame is set only when it changes.
            if (hudPanel.getSpriteFrame(0) != frame) {
                hudPanel.setSpriteFrame(0, frame);
            }
        }
    }

    protected void tickCountdown()
    {
        if (GameData.introDone && GameData.stage < 17) {
            countdown -= frameDelta;
        } else {
            countdown -= frameTime;
        }
        // At zero or below, state moves from 1 to 2 and the result screen is built at once.
        if (countdown <= 0) {
            state++;
            stateTicks = 0;
            finishLevel();
        }
    }

    public void loadAssets()
    {
        // Runs all three loaders back to back, unlike the phased transition in updateFrame.
        onLoadA();
        onLoadB();
        onLoadC();
        compactItems();
        sortItems();
    }

    protected void drawGauge(Graphics g)
    {
        // Ten tiers of gaugeMax/10. With gaugeMax 1000, a gauge of 650 gives tier 6, so frame 3.
        int level = gauge / (gaugeMax / 10);
        int hudFrame = hudPanel.getSpriteFrame(3);
        switch (level) {
            case 0:
            case 1:
                if (hudFrame != 0) {
                    hudPanel.setSpriteFrame(3, 0);
                }
                break;
            case 2:
            case 3:
                if (hudFrame != 1) {
                    hudPanel.setSpriteFrame(3, 1);
                }
                break;
            case 4:
            case 5:
                if (hudFrame != 2) {
                    hudPanel.setSpriteFrame(3, 2);
                }
                break;
            case 6:
            case 7:
                // In the upper tiers, frames 4 and 6 are left in place; other frames are reset to
                // 3 or 5.
                if (hudFrame != 3 && hudFrame != 4) {
                    hudPanel.setSpriteFrame(3, 3);
                }
                break;
            case 8:
            case 9:
            case 10:
                if (hudFrame != 5 && hudFrame != 6) {
                    hudPanel.setSpriteFrame(3, 5);
                }
                break;
            default:
                break;
        }
        scratchPos = hudPanel.getSpriteBounds(3, 0);
        g.setColor(0xFFFFFF);
        // Width scales with the gauge; a 200-pixel bar at gauge 650 of 1000 fills 130 pixels.
        int width = scratchPos[2] * gauge * 1000 / gaugeMax / 1000;
        if (width > 0) {
            g.fillRect(scratchPos[0], scratchPos[1], width, scratchPos[3]);
        } else if (width < 0) {
            g.fillRect(scratchPos[0], scratchPos[1], -width, scratchPos[3]);
        }
    }

    /** 游玩中且未显示对话框时弹出对话框 */
    public void clearDrawn()
    {
        super.clearDrawn();
        // Only on the wall-clock path, while playing and with no dialog already shown.
        if ((!GameData.introDone || GameData.stage >= 17) && state == 1 && !dialogShown) {
            showQuitDialog();
        }
    }

    /**
     * 显示退出确认对话框
     */
    public void showQuitDialog()
    {
        // Setting dialogShown freezes both clocks and stops updatePlay. The overlay lists options
        // 45 and 10, which handleDialogInput acts on.
        dialogShown = true;
        resultPending = false;
        timeCapped = false;
        Game.instance.stopMusic();
        overlaySprite = new TextBox();
        overlaySprite.setItemCount(1);
        overlaySprite.addTextId(35, 0, 0);
        overlaySprite.setItemFont(0, 1);
        overlaySprite.setStyle(0);
        overlaySprite.setText(Game.texts.getString(63));
        int[] choices = {45, 10};
        overlaySprite.setOptionCount(choices.length);
        overlaySprite.setOptions(choices);
        overlaySprite.layout();
        overlaySprite.setLayer(50);
        overlaySprite.setVisible(true);
        // The overlay is added last; finishLevel removes the last item when an overlay exists.
        addItem(overlaySprite);
        compactItems();
        sortItems();
    }

    /**
     * 关卡完成 — 显示结算界面 (成绩、评语)
     */
    public void finishLevel()
    {
        // On the intro path below stage 9, points are fixed at 2000 and stats[9] is set to 1000.
        // Otherwise the bonus score is added to stats[9]. progress keeps the best points for the
        // mode.
        if (GameData.introDone && GameData.stage < 9) {
            points = 2000;
            GameData.stats[Game.mode][9] = 1000;
        } else {
            GameData.stats[Game.mode][9] += score;
        }
        if (points > GameData.progress[Game.mode]) {
            GameData.progress[Game.mode] = points;
        }
        Game.instance.playMusic(2);

        hudPanel.clearSprites();
        hudPanel = null;
        hudPanel = new SpriteLayer();
        hudPanel.setCapacity(1);
        hudPanel.addSpriteAt(4103, 4099, 0, 0, 0);
        // Centres the single result sprite on a 240x320 area; a sprite 200 wide lands at x = 20.
        hudPanel.setSpritePos(0, (240 - hudPanel.getSpriteWidth(0)) / 2, (320 - hudPanel.getSpriteHeight(0)) / 2);

        if (overlaySprite != null) {
            removeItem(items.length - 1);
            overlaySprite.clearSprites();
            overlaySprite = null;
        }
        overlaySprite = new TextBox();
        overlaySprite.setItemCount(5);
        scratchPos = hudPanel.getSpriteBounds(0, 5);
        // Rank: successes give up to 30, cleared patterns minus failures up to 50, and non-misses
        // up to 20. The sum is scaled to 0–6, and 1–5 are shifted up one, so text 102 is never
        // picked and 5 and 6 both show 107. Example: 24/30, (30-3)*50/30 = 45 and 90*20/100 = 18
        // sum to 87, which gives 5, then 6, so text 107.
        if (clearedNotes > 0 && trackSet.getSuccessCount() > 0) {
            int starScore = trackSet.getSuccessCount() * 30 / totalNotes;
            int clearBonus = (clearedNotes - trackSet.getFailCount()) * 50 / totalNotes;
            int missBonus = (Config.noteCount - missCount) * 20 / Config.noteCount;
            int rankIndex = 6 * (starScore + clearBonus + missBonus) / 100;
            if (rankIndex != 0 && rankIndex != 6) {
                rankIndex++;
            }
            if (starScore + clearBonus + missBonus > 0) {
                overlaySprite.addItemSized(Game.texts.getString(101 + rankIndex), scratchPos[0], scratchPos[1], scratchPos[2]);
            } else {
                overlaySprite.addItemSized(Game.texts.getString(101), scratchPos[0], scratchPos[1], scratchPos[2]);
            }
        } else {
            overlaySprite.addItemSized(Game.texts.getString(101), scratchPos[0], scratchPos[1], scratchPos[2]);
        }
        // Bounds entries 1–4 of the result sprite give the slots for the cleared count, successes,
        // failures and score, and those four items use font 3.
        scratchPos = hudPanel.getSpriteBounds(0, 1);
        overlaySprite.addItemFull(Game.texts.getString(133) + clearedNotes + "/" + totalNotes,
                scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);
        scratchPos = hudPanel.getSpriteBounds(0, 2);
        overlaySprite.addItemFull(Game.texts.getString(132) + trackSet.getSuccessCount(), scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);
        scratchPos = hudPanel.getSpriteBounds(0, 3);
        overlaySprite.addItemFull(Game.texts.getString(134) + trackSet.getFailCount(), scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);
        scratchPos = hudPanel.getSpriteBounds(0, 4);
        overlaySprite.addItemFull(Game.texts.getString(135) + score, scratchPos[0], scratchPos[1], scratchPos[2], scratchPos[3]);
        for (int i = 1; i < 5; i++) {
            overlaySprite.setItemFont(i, 3);
        }
        // hudPanel and the overlay are added in this order, so the overlay is the last item.
        addItem(hudPanel);
        addItem(overlaySprite);
        compactItems();
        sortItems();
    }

    public void onIdleTick()
    {
        // 进入状态 4 时的回调 (空钩子)
    }

    /**
     * 游玩中每帧: 更新 HUD、推进游戏、刷新按键图标,
     * 按下退出键时弹出对话框
     */
    public void updatePlayingInput()
    {
        // HUD animations run even while the dialog is up; gameplay does not.
        if (hudPanel != null) {
            hudPanel.updateAnimations();
        }
        if (!dialogShown) {
            updatePlay();
        }
        // A held key shows its column icon's odd frame, e.g. the middle column shows frame 3.
        int[][] keyRows = {{14, 15, 16}, {4, 5, 6}};
        for (int i = 0; i < 3; i++) {
            if (keys.isHeld(keyRows[0][i]) || keys.isHeld(keyRows[1][i])) {
                iconPanel.setSpriteFrame(i, i * 2 + 1);
            } else {
                iconPanel.setSpriteFrame(i, i * 2);
            }
        }
        // Quit keys are read only when not in the intro or from stage 10. Once the dialog is
        // shown, updateFrame routes to handleDialogInput, so it opens only once.
        if (!GameData.introDone || GameData.stage >= 10) {
            if (keys.isHeld(12) || keys.isHeld(13) || keys.isHeld(21) || keys.isHeld(22) || keys.isHeld(19)) {
                hudPanel.setSpriteFrame(1, 1);
                showQuitDialog();
            } else {
                hudPanel.setSpriteFrame(1, 0);
            }
        }
    }

    /**
     * 对话框输入: 14/16 切换选项, 15 确认 (10=结算, 45=退出)
     */
    public void handleDialogInput()
    {
        // Keys 14 and 16 move the selection and 15 confirms it.
        if (keys.isPressed(14)) {
            overlaySprite.navigateUp();
        }
        if (keys.isPressed(16)) {
            overlaySprite.navigateDown();
        }
        if (keys.isPressed(15)) {
            switch (overlaySprite.getSelectedOption()) {
                // Option 10 ends the level: state moves from 1 to 2 and the result screen is
                // built.
                case 10:
                    state++;
                    stateTicks = 0;
                    finishLevel();
                    break;
                // Option 45 goes back to state 0 and starts a phased transition, which updateFrame
                // runs before doing anything else.
                case 45:
                    state = 0;
                    stateTicks = 0;
                    dialogShown = false;
                    setTransitioning(true);
                    Game.instance.selectFont(0);
                    release();
                    break;
                default:
                    break;
            }
        }
    }

    /** 状态 3: 等待确认 → 进入状态 4 */
    public void advanceOnKey()
    {
        // State moves from 3 to 4 on the confirm key, then the hook runs.
        if (keys.isPressed(15)) {
            state++;
            stateTicks = 0;
            onIdleTick();
        }
    }

    /** 状态 4 的每帧回调 (子类 override) */
    public void onLoadingTick()
    {
    }

    /**
     * 请求退出当前游戏界面
     */
    public void requestExit()
    {
        // Called every frame while in state 5.
        keys.switchScreen((short) 2);
    }

    public void handleLevelResult()
    {
        // On confirm, progress and stats are saved and cache slots are released for spawned notes
        // only.
        if (keys.isPressed(15)) {
            Game.settings.saveProgress();
            Game.settings.saveStats();

            for (int i = 0; i < spawnedNotes; i++) {
                Cache.release(noteGroupSlots[i], noteSetSlots[i]);
            }

            // progress equals points only when this run set or tied the best. At or above the
            // threshold taken from the second half of Tables.thresholds it goes to screen 22, and
            // mode 6 also sets flags in its own stats and those of mode 7.
            if (GameData.progress[Game.mode] == points
                    && GameData.progress[Game.mode] >= Tables.thresholds[Tables.thresholds.length / 2 + Game.mode]) {

                if (Game.mode == 6) {
                    GameData.stats[Game.mode][11] = 1;
                    GameData.stats[Game.mode + 1][0] = 1;
                }
                Game.instance.playMusic(1);
                Game.settings.saveStats();
                keys.switchScreen((short) 22);
            } else if (GameData.progress[Game.mode] == points
                    && Game.mode == 5 && GameData.progress[Game.mode] >= Tables.thresholds[Game.mode] && GameData.progress[6] == 0) {
                Game.instance.playMusic(1);
                GameData.stats[Game.mode][11] = 1;
                GameData.stats[Game.mode + 1][0] = 1;
                Game.settings.saveStats();
                keys.switchScreen((short) 22);
            } else {
                keys.switchScreen((short) 3);
            }
        }
    }

    /**
     * 游玩逻辑: 推进音符和进度, 判定按键命中或空按,
     * 处理漏判并生成下一个音符
     */
    public void updatePlay()
    {
        // Playable notes are captured before updateNotes runs; that method changes only judged
        // frames 0–3, which are not in this set.
        int[] playable = findPlayableIndices();
        int[] types = findPlayableTypes();
        updateNotes();
        updateProgress();
        int hit = 0;
        if (playable.length > 0) {
            for (int i = 0; i < playable.length; i++) {
                // Only the first playable note whose frame plus 10 matches a pressed key is hit.
                // For example, with frames [5,4], a press of key 15 hits the first note.
                if (hit == 0 && keys.isPressed(types[i] + 10)) {
                    registerHit(playable[i]);
                    hit = 1;
                }
            }
        }
        if (hit == 0) {
            penalizeEmptyTap();
        }
        // Misses are checked before spawning, so a note spawned this frame can only be judged from
        // the next frame on.
        penalizeMissedNotes();
        spawnNextNote();
    }

    /**
     * updateFrame — 游玩主循环 (每帧调用)
     */
    public void updateFrame()
    {
        // Both deltas are taken every frame, but the running totals grow only while no dialog is
        // shown.
        frameDelta = canvas.getFrameDelta();
        frameTime = (int) (System.currentTimeMillis() - lastFrameTime);
        lastFrameTime = System.currentTimeMillis();
        if (!dialogShown) {
            elapsedTotal += frameDelta;
            totalTime += frameTime;
        }

        // During a transition, phase 0 repeats onLoadA until stepCounter is 0, phase 1 repeats
        // onLoadB until phaseCounter is 0, phase 2 runs onLoadC once and phase 3 sorts items.
        // Nothing else updates until the transition ends.
        if (transitioning) {
            switch (phase) {
                case 0:
                    onLoadA();
                    if (stepCounter == 0) {
                        phase++;
                    }
                    break;
                case 1:
                    onLoadB();
                    if (phaseCounter == 0) {
                        phase++;
                    }
                    break;
                case 2:
                    onLoadC();
                    phase++;
                    break;
                case 3:
                    compactItems();
                    sortItems();
                    transitioning = false;
                    break;
            }
            return;
        }

        if (!dialogShown && (state == 1 || state == 0)) {
            if (trackSet != null) {
                trackSet.update();
                if (stage != 8) {
                    // A free track whose mirror sprite still shows a held frame (2 or 6) goes back
                    // to 0 or 4; for example, track 1 goes from 6 to 4. Stage 8 instead pins track
                    // 4 to mainSprite slot 4.
                    for (int i = 0; i < trackSet.getCapacity(); i++) {
                        if (trackSet.getSpriteFrame(i) == 0
                                && mainSprite.getSpriteFrame(mainSprite.getCapacity() - trackSet.getCapacity() + i) >= 2 + i % 2 * 4) {
                            mainSprite.setSpriteFrame(mainSprite.getCapacity() - trackSet.getCapacity() + i, i % 2 * 4);
                        }
                    }
                } else {
                    scratchPos = mainSprite.getSpriteBounds(4, 0);
                    trackSet.setSpritePos(4, scratchPos[0], scratchPos[1]);
                }
            }
            // The anchor slot is chosen by stage. After animating, its movement (dx, dy) is copied
            // to the dependent sprites in a range that depends on the stage.
            if (mainSprite != null) {
                int slot;
                switch (stage) {
                    case 4:
                        slot = 2;
                        break;
                    case 8:
                        slot = 4;
                        break;
                    default:
                        slot = 0;
                        break;
                }
                int prevX = mainSprite.getSpriteX(slot);
                int prevY = mainSprite.getSpriteY(slot);
                mainSprite.updateAnimations();
                int dx = mainSprite.getSpriteX(slot) - prevX;
                int dy = mainSprite.getSpriteY(slot) - prevY;
                switch (stage) {
                    case 3:
                    case 5:
                    case 6:
                        for (int k = 1; k < mainSprite.getCapacity(); k++) {
                            mainSprite.setSpritePos(k, mainSprite.getSpriteX(k) + dx, mainSprite.getSpriteY(k) + dy);
                        }
                        break;
                    case 4:
                        for (int k = 3; k < mainSprite.getCapacity(); k++) {
                            if (k != mainSprite.getCapacity() - trackSet.getCapacity() - 1) {
                                mainSprite.setSpritePos(k, mainSprite.getSpriteX(k) + dx, mainSprite.getSpriteY(k) + dy);
                            }
                        }
                        break;
                    case 7:
                        for (int k = 11; k < mainSprite.getCapacity(); k++) {
                            mainSprite.setSpritePos(k, mainSprite.getSpriteX(k) + dx, mainSprite.getSpriteY(k) + dy);
                        }
                        break;
                    case 8:
                        for (int k = mainSprite.getCapacity() - 2; k < mainSprite.getCapacity(); k++) {
                            mainSprite.setSpritePos(k, mainSprite.getSpriteX(k) + dx, mainSprite.getSpriteY(k) + dy);
                        }
                        break;
                    default:
                        for (int k = 1; k < mainSprite.getCapacity(); k++) {
                            // Skips the sprite just before the track mirrors: with capacity 12 and
                            // 4 tracks, index 7 is not moved.
                            if (k != mainSprite.getCapacity() - trackSet.getCapacity() - 1) {
                                mainSprite.setSpritePos(k, mainSprite.getSpriteX(k) + dx, mainSprite.getSpriteY(k) + dy);
                            }
                        }
                        break;
                }
            }
        }
        if (overlaySprite != null) {
            overlaySprite.update();
        }
        switch (state) {
            case 0:
                if (hudPanel != null) {
                    // Level setup waits for hudPanel frame 0 to reach 1. targetScore must be set
                    // before prepareLevel, which derives pointStep from it and replaces gaugeMax.
                    // The clocks are zeroed last so loading time is not counted.
                    if (hudPanel.getSpriteFrame(0) == 1) {
                        Game.instance.switchTrack(Config.musicTrack);
                        stateTicks = 0;
                        config.resetTiming();
                        config.startTiming();
                        timeCapped = false;
                        bestStreak = 0;
                        hitCount = 0;
                        missCount = 0;
                        clearedNotes = 0;
                        elapsedMs = 0;
                        points = 0;
                        targetScore = Tables.thresholds[stage - 1];
                        gaugeMax = 100;
                        countdown = 8000;
                        onLevelStart();
                        prepareLevel();
                        state++;
                        loadAssets();
                        totalTime = 0;
                        elapsedTotal = 0;
                    }
                    hudPanel.updateAnimations();
                    break;
                }
                break;
            case 1:
                // While paused, only the tutorial sprites and tutorial input run.
                if (paused) {
                    if (dialogSprite != null) {
                        dialogSprite.updateAnimations();
                    }
                    if (dialogInput != null) {
                        dialogInput.updateAnimations();
                        dialogInput.refresh();
                    }
                    handleTutorialInput();
                } else if (!dialogShown || overlaySprite == null) {
                    updatePlayingInput();
                } else {
                    handleDialogInput();
                }
                break;
            case 2:
                handleLevelResult();
                break;
            case 3:
                advanceOnKey();
                break;
            case 4:
                onLoadingTick();
                break;
            case 5:
                if (background != null) {
                    background.updateAnimations();
                }
                requestExit();
                break;
        }
    }

}
