/*
 * Runs one level of a note-timing game on top of RhythmScene. onLoadA and onLoadB build the
 * background, track, icon and HUD layers one step per call, driven by stepCounter and
 * phaseCounter. prepareLevel then plans a track and a pattern of one to three notes for every
 * note, and creates its sprite. During play, spawnNextNote releases a note once its time has
 * passed, and updateNotes animates notes, reports hits and misses to the track set and scores lane
 * sprites. After the last note, tickCountdown leads to finishLevel's result screen, which
 * handleLevelResult closes by saving through commitResults; all these steps share arrays indexed
 * by note number, where a track of -1 means the note got none.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LevelScene extends RhythmScene {
    private boolean goalReached;

    public LevelScene(int level) {
        super(level);
    }

    /**
     * Row i lists the sprite ids and keys for each step of pattern i; a note takes the entry at
     * its count of remaining steps, so a pattern's first note uses the last entry.
     */
    protected void onLevelStart() {
        patternSequences = new int[][]{{12317},{12318},{12319},{12320},{12321},{12323, 12322},{12325, 12324},{12327, 12326}, {12329, 12328},{12332, 12331, 12330},{12335, 12334, 12333},{12338, 12337, 12336}};
        patternKeys = new int[][]{{12290},{12291},{12292},{12293},{12294},{12296, 12295},{12298, 12297},{12300, 12299}, {12302, 12301},{12305, 12304, 12303},{12308, 12307, 12306},{12311, 12310, 12309}};
    }

    public void onLoadA() {
        switch (state) {
            case 0: {
                // Case 0 sets the counter to 8, and each later call handles one case while
                // counting down; cases 8 to 2 add eight sprites in all, which matches the
                // capacity, and case 1 adds the layer.
                switch (stepCounter) {
                    case 0: {
                        if (mainSprite != null) {
                            mainSprite.release();
                            mainSprite = null;
                        }
                        mainSprite = new SpriteLayer();
                        mainSprite.setBackColor(0xA4A7CF);
                        mainSprite.setFillBackground(true);
                        stepCounter = 8;
                        mainSprite.setCapacity(stepCounter);
                        break;
                    }
                    case 1: {
                        addItem(mainSprite);
                        stepCounter--;
                        break;
                    }
                    case 2: {
                        // The two sprites start at bounds 0 of sprite 4, the same point where the
                        // track set and each newly marked track are placed.
                        scratchPos = mainSprite.getSpriteBounds(4, 0);
                        mainSprite.addAnimSprite(12341, 12314, 1, scratchPos[0], scratchPos[1]);
                        mainSprite.addAnimSprite(12341, 12314, 5, scratchPos[0], scratchPos[1]);
                        stepCounter--;
                        break;
                    }
                    case 3: {
                        mainSprite.addAnimSprite(12315, 12288, 4, mainSprite.getSpriteX(0), 320);
                        stepCounter--;
                        break;
                    }
                    case 4: {
                        mainSprite.addAnimSprite(12315, 12288, 1, 0, 320);
                        stepCounter--;
                        break;
                    }
                    case 5: {
                        mainSprite.addAnimSprite(12315, 12288, 0, mainSprite.getSpriteWidth(2) / 2, mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    }
                    case 6: {
                        mainSprite.addAnimSprite(12315, 12288, 0, 0, mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    }
                    case 7: {
                        mainSprite.addSpriteAt(12315, 12288, 1, mainSprite.getSpriteX(0), mainSprite.getSpriteY(0));
                        stepCounter--;
                        break;
                    }
                    case 8: {
                        mainSprite.addSpriteAt(12315, 12288, 0, 0, 0);
                        // Centres sprite 0 on the 240-wide screen: a width of 200 gives x 20.
                        mainSprite.setSpritePos(0, (240 - mainSprite.getSpriteWidth(0)) / 2, 0);
                        stepCounter--;
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    public void onLoadB() {
        switch (state) {
            case 0: {
                // Phase 0 builds the lanes and then the track set and leaves the counter at 2, so
                // the next calls build the icon panel and then the HUD.
                switch (phaseCounter) {
                    case 0: {
                        lanes = new SpriteLayer();
                        addItem(lanes);
                        phaseCounter = 3;
                        break;
                    }
                    case 1: {
                        hudPanel = new SpriteLayer();
                        hudPanel.setCapacity(3);
                        hudPanel.addAnimSprite(6192, 6166, 0, 0, 320);
                        hudPanel.addAnimSprite(6192, 6166, 2, 0, 320);
                        hudPanel.addAnimSprite(12340, 12313, 0, 0, 320);
                        addItem(hudPanel);
                        phaseCounter--;
                        return;
                    }
                    case 2: {
                        iconPanel = new SpriteLayer();
                        iconPanel.setVisible(false);
                        iconPanel.setCapacity(4);
                        int iconWidth = 0;
                        for (int slot = 0; slot < 3; slot++) {
                            iconPanel.addSpriteAt(4100, 4096, slot * 2, 0, 0);
                            if (iconWidth == 0) {
                                iconWidth = iconPanel.getSpriteWidth(0);
                            }
                            // spread the three icons evenly over the screen width, above the bottom edge
                            iconPanel.setSpritePos(slot, ((240 - iconWidth * 3) / 4 + iconWidth) * (slot + 1) - iconWidth / 2, 320 - iconPanel.getSpriteHeight(slot) * 2);
                        }
                        addItem(iconPanel);
                        phaseCounter--;
                        return;
                    }
                    case 3: {
                        break;
                    }
                    default:
                        return;
                }
                // phases 0 and 3 both go on to build the track set
                trackSet = new TrackSet();
                trackSet.setCapacity(5);
                scratchPos = mainSprite.getSpriteBounds(4, 0);
                for (int track = 0; track < trackSet.getCapacity() - 1; track++) {
                    trackSet.addAnimSprite(12316, 12289, 0, scratchPos[0], scratchPos[1]);
                }
                trackSet.addAnimSprite(12316, 12289, 21, scratchPos[0], scratchPos[1]);
                addItem(trackSet);
                phaseCounter--;
                break;
            }
            case 1: {
                iconPanel.setVisible(true);
                removeItem(items.length - 1);
                // One lane sprite slot per note.
                lanes.setCapacity(Config.noteCount);
                trackSet.setSpriteFrame(4, 22);
                if (hudPanel != null) {
                    hudPanel.clearSprites();
                    hudPanel = null;
                }
                hudPanel = new SpriteLayer();
                hudPanel.setVisible(true);
                hudPanel.setCapacity(4);
                hudPanel.addSpriteAt(4101, 4097, 2, 240, 0);
                hudPanel.addSpriteAt(4101, 4097, 0, 240, 0);
                hudPanel.addSpriteAt(4101, 4097, 15, 0, 0);
                hudPanel.addAnimSprite(4102, 4098, 2, 240, 320);
                // The same stat raises the starting gauge in prepareLevel, and frame 4 of this
                // multiplier sprite makes updateNotes add 3/2 of each value.
                if (GameData.stats[Game.mode][5] > 0) {
                    hudPanel.setSpriteFrame(3, 4);
                }
                addItem(hudPanel);
                break;
            }
            default:
                break;
        }
    }

    public void onLoadC() {
    }

    protected void prepareLevel() {
        int noteCount = Config.noteCount;
        this.notes = new AnimatedSprite[noteCount];
        this.effects = new AnimatedSprite[noteCount];
        this.noteGroups = new int[noteCount];
        this.noteGroupSlots = new int[noteCount];
        this.noteSets = new int[noteCount];
        this.noteSetSlots = new int[noteCount];
        this.noteTracks = new int[noteCount];
        this.noteOffsets = new int[noteCount];
        this.patternIds = new int[noteCount];
        this.patternSteps = new int[noteCount];
        int mode = Game.mode;
        int level = GameData.stats[mode][4];
        int offsetLimit = 0;
        for (int group = 0; group <= level; group++) {
            offsetLimit += Tables.patternTable[mode][0][group];
        }
        int patternLimit = 0;
        for (int group = 0; group <= level; group++) {
            patternLimit += Tables.patternTable[mode][1][group];
        }
        int lastTrack = -1;
        int track = 0;
        int offset = 0;
        int pattern = 0;
        int newPattern = 1;
        this.totalNotes = 0;
        for (int note = 0; note < noteCount; note++) {
            if (newPattern != 0) {
                // Counts patterns, not notes.
                this.totalNotes++;
                // Picks one of the four note tracks; if it repeats the previous pattern's track it
                // steps to a neighbour, 0 to 1 and any other track down by one, so 2 becomes 1.
                track = Game.nextRandom() % (trackSet.getCapacity() - 1);
                if (track == lastTrack) {
                    if (lastTrack == 0) {
                        track++;
                    } else {
                        track--;
                    }
                }
                int group = Game.nextRandom() % 3;
                // A zero offset count is treated as 1, so the modulus never divides by zero.
                offset = Game.nextRandom() % (Tables.patternTable[mode][0][group] == 0 ? 1 : Tables.patternTable[mode][0][group]);
                pattern = Game.nextRandom() % Tables.patternTable[mode][1][group];
                // Adding the counts of the earlier groups moves the random index into this group's
                // block: counts 5, 4 and 3 with a pick of 1 in group 2 give pattern 10.
                if (group > 0) {
                    for (int previous = 0; previous < group; previous++) {
                        offset += Tables.patternTable[mode][0][previous];
                        pattern += Tables.patternTable[mode][1][previous];
                    }
                }
                // a pattern that would run past the last note falls back to the single-note one
                if (note + this.patternSequences[pattern].length > noteCount) {
                    pattern = 0;
                }
                // streak counts down the notes left in the current pattern; every note of the
                // pattern gets the same track, offset and pattern id.
                this.streak = this.patternSequences[pattern].length - 1;
                newPattern = 0;
            }
            this.noteTracks[note] = track;
            this.noteOffsets[note] = offset;
            this.patternIds[note] = pattern;
            this.patternSteps[note] = this.streak;
            if (this.streak == 0) {
                lastTrack = track;
                newPattern = 1;
            } else {
                this.streak--;
            }
        }
        this.notes = new AnimatedSprite[Config.noteCount];
        for (int note = 0; note < this.notes.length; note++) {
            // Each note's cache slots are kept for Cache.release in commitResults, and their ids
            // for the lane sprite added when the note's animation ends.
            Cache.select(this.patternSequences[this.patternIds[note]][this.patternSteps[note]], this.patternKeys[this.patternIds[note]][this.patternSteps[note]]);
            this.noteGroupSlots[note] = Cache.currentGroup();
            this.noteSetSlots[note] = Cache.currentSet();
            this.noteGroups[note] = Cache.ids[0][this.noteGroupSlots[note]];
            this.noteSets[note] = Cache.ids[1][this.noteSetSlots[note]];
            this.notes[note] = new AnimatedSprite();
            this.notes[note].setEngine(Cache.sets[this.noteSetSlots[note]]);
            // Frame 9 is the idle frame that notes return to after their hit or miss animation.
            this.notes[note].setFrame(9);
        }
        this.streak = 0;
        this.spawnedNotes = 0;
        this.score = 0;
        this.pointStep = targetScore / Config.scoringNotes;
        this.goalReached = false;
        // With integer division gaugeStep is 1000 / 30 = 33, and the gauge starts at 500, or 700
        // with the bonus stat.
        this.gaugeMax = 1000;
        this.gaugeStep = this.gaugeMax / 30;
        this.gauge = this.gaugeMax / 2;
        if (GameData.stats[Game.mode][5] > 0) {
            this.gauge += this.gaugeMax / 5;
        }
    }

    protected void updateNotes() {
        // Once play passes half of the last note's time, the status sprite switches to frame 26,
        // and it does so only once.
        if (!this.goalReached && totalTime > Config.noteTimes[Config.noteCount - 1] / 2) {
            if (this.trackSet.getSpriteFrame(4) != 26) {
                this.trackSet.setSpriteFrame(4, 26);
            }
            this.goalReached = true;
        }
        if (this.notes != null) {
            int skipped = 0;
            for (int note = 0; note < this.notes.length; note++) {
                if (this.notes[note] != null) {
                    this.notes[note].advance(frameTime);
                    // Frames below 4 are hit animations, because setNoteFrame uses the track
                    // number as the frame, and 8 is the miss animation; when either runs out of
                    // loops the track set is told and a lane sprite is added, at the note's
                    // position for a hit.
                    if (this.notes[note].getFrameId() < 4 && this.notes[note].getLoopsLeft() == 0) {
                        this.trackSet.getSpriteFrame(this.noteTracks[note]);
                        this.trackSet.onHit(this.noteTracks[note], note);
                        // Tracks 0 and 2 leave lane frame 4, and tracks 1 and 3 leave frame 6.
                        this.lanes.addSpriteAt(this.noteGroups[note], this.noteSets[note], 2 * (this.noteTracks[note] % 2) + 4, this.notes[note].getX(), this.notes[note].getY());
                        this.notes[note].setFrame(9);
                    } else if (this.notes[note].getFrameId() == 8 && this.notes[note].getLoopsLeft() == 0) {
                        this.trackSet.getSpriteFrame(this.noteTracks[note]);
                        this.trackSet.onMiss(this.noteTracks[note], note);
                        this.lanes.addSpriteAt(this.noteGroups[note], this.noteSets[note], 8, 0, 0);
                        this.notes[note].setFrame(9);
                    }
                }
                if (this.lanes != null && this.lanes.getCapacity() != 0) {
                    // Notes without a track get no lane sprite, so subtracting the number of such
                    // notes so far turns a note index into a lane index.
                    if (this.noteTracks[note] == -1) {
                        skipped++;
                    } else {
                        // Track frames come in blocks of five starting at 1 + track * 5, so this
                        // gives the position within the block: frame 15 of track 2 gives phase 4,
                        // and frame 0 gives -1 because Java's remainder keeps the sign.
                        int phase = (this.trackSet.getSpriteFrame(this.noteTracks[note]) - 1) % 5;
                        if (phase == 4) {
                            if (this.lanes.getSpriteFrame(note - skipped) != -1) {
                                int value = Tables.patternTable[Game.mode][2][this.patternIds[note]];
                                // The frame of the HUD multiplier sprite scales the pattern's
                                // value: frames 0-2 keep it, 3-4 multiply it by 3/2 (10 becomes
                                // 15), 5-6 double it, and other frames add nothing.
                                switch (this.hudPanel.getSpriteFrame(3)) {
                                    case 0:
                                    case 1:
                                    case 2: {
                                        this.score += value;
                                        break;
                                    }
                                    case 3:
                                    case 4: {
                                        this.score += value * 3 / 2;
                                        break;
                                    }
                                    case 5:
                                    case 6: {
                                        this.score += value * 2;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                this.lanes.removeSprite(note - skipped);
                            }
                        } else if (phase <= 1 || phase >= 6) {
                            this.lanes.removeSprite(note - skipped);
                        }
                    }
                }
            }
            return;
        }
    }

    protected void setNoteFrame(int index, boolean hit) {
        if (hit) {
            // The track number, 0 to 3, doubles as the hit animation id that updateNotes looks
            // for.
            this.notes[index].setFrame(this.noteTracks[index]);
        } else {
            this.notes[index].setFrame(8);
        }
        this.notes[index].setX(this.trackSet.getSpriteX(this.noteTracks[index]));
        this.notes[index].setY(this.trackSet.getSpriteY(this.noteTracks[index]));
    }

    public void finishLevel() {
        Game.instance.playMusic(2);
        this.hudPanel.clearSprites();
        this.hudPanel = null;
        this.hudPanel = new SpriteLayer();
        this.hudPanel.setCapacity(1);
        this.hudPanel.addSpriteAt(4103, 4099, 0, 0, 0);
        // Centres the single result sprite on the 240 by 320 screen.
        this.hudPanel.setSpritePos(0, (240 - this.hudPanel.getSpriteWidth(0)) / 2, (320 - this.hudPanel.getSpriteHeight(0)) / 2);
        if (this.overlaySprite != null) {
            this.removeItem(this.items.length - 1);
            this.overlaySprite.clearSprites();
            this.overlaySprite = null;
        }
        this.overlaySprite = new TextBox();
        this.overlaySprite.setItemCount(5);
        this.scratchPos = this.hudPanel.getSpriteBounds(0, 5);
        if (spawnedNotes >= Config.noteCount) {
            // The percentage of notes not missed picks one of texts 101 to 107: 100 gives 107, 50
            // gives 104, and anything below 17 gives 101.
            int rating = (Config.noteCount - missCount) * 100 / Config.noteCount;
            if (rating > 0) {
                this.overlaySprite.addItemSized(Game.texts.getString(101 + 6 * rating / 100), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2]);
            } else {
                this.overlaySprite.addItemSized(Game.texts.getString(101), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2]);
            }
        } else {
            this.overlaySprite.addItemSized(Game.texts.getString(101), this.scratchPos[0], this.scratchPos[1], this.scratchPos[2]);
            // Ending before every note has spawned counts as a miss, so the no-miss line shows 0
            // and commitResults cannot award the top threshold.
            missCount = 1;
        }
        this.scratchPos = this.hudPanel.getSpriteBounds(0, 1);
        this.overlaySprite.addItemFull(Game.texts.getString(133) + "1/1", this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
        this.scratchPos = this.hudPanel.getSpriteBounds(0, 2);
        if (missCount == 0) {
            this.overlaySprite.addItemFull(Game.texts.getString(132) + 1, this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
        } else {
            this.overlaySprite.addItemFull(Game.texts.getString(132) + 0, this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
        }
        this.scratchPos = this.hudPanel.getSpriteBounds(0, 3);
        this.overlaySprite.addItemFull(Game.texts.getString(135) + this.score, this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
        this.scratchPos = this.hudPanel.getSpriteBounds(0, 4);
        this.overlaySprite.addItemFull(" ", this.scratchPos[0], this.scratchPos[1], this.scratchPos[2], this.scratchPos[3]);
        for (int line = 1; line < 5; line++) {
            this.overlaySprite.setItemFont(line, 3);
        }
        this.addItem(this.hudPanel);
        this.addItem(this.overlaySprite);
        this.compactItems();
        this.sortItems();
    }

    public void handleLevelResult() {
        if (this.keys.isPressed(15)) {
            this.commitResults();
        }
    }

    private void commitResults() {
        // Progress is only ever raised; a run with no misses raises it all the way to the top
        // threshold.
        if (points > GameData.progress[Game.mode]) {
            if (missCount == 0) {
                points = Tables.thresholds[Tables.thresholds.length - 1];
            }
            GameData.progress[Game.mode] = points;
            Game.settings.saveProgress();
        }
        GameData.stats[Game.mode][9] += score;
        Game.settings.saveStats();
        // Releases the cache slots that prepareLevel took, for the notes that were spawned.
        for (int note = 0; note < spawnedNotes; ++note)
            Cache.release(this.noteGroupSlots[note], this.noteSetSlots[note]);

        // Reaching the top threshold plays music 1 and goes to screen 22; anything lower returns
        // to screen 3.
        if (points >= Tables.thresholds[Tables.thresholds.length - 1]) {
            Game.instance.playMusic(1);
            this.keys.switchScreen((short) 22);
        }
        else this.keys.switchScreen((short) 3);
    }

    protected void tickCountdown() {
        if (GameData.introDone && GameData.stage < 17)
            this.countdown -= this.frameDelta;
        else
            this.countdown -= this.frameTime;

        // The status sprite switches to frame 27 below three seconds; because of the else, the
        // level ends only on a later tick, once the frame is already 27 and the countdown has
        // reached zero.
        if (this.countdown < 3000 && this.trackSet.getSpriteFrame(4) != 27)
            this.trackSet.setSpriteFrame(4, 27);
        else if (this.countdown <= 0) {
            ++this.state;
            this.stateTicks = 0;
            this.finishLevel();
        }
    }

    protected void markHoldNotes(int holdLength) {
        // Shows the first frame of the track's five-frame block: track 3 gets frame 16.
        this.trackSet.setSpriteFrame(this.noteTracks[this.spawnedNotes], 1 + this.noteTracks[this.spawnedNotes] * 5);
        // Lists holdLength + 1 consecutive notes from the current one; spawnNextNote passes its
        // hold length minus one, so the first note of a three-note pattern at note n lists n, n+1
        // and n+2.
        int[] holdNotes = new int[holdLength + 1];
        for (int index = 0; index < holdLength + 1; ++index)
            holdNotes[index] = this.spawnedNotes + index;

        // Resets the track sprite to bounds 0 of main sprite 4, where the track set was first
        // placed.
        this.scratchPos = this.mainSprite.getSpriteBounds(4, 0);
        this.trackSet.setSpritePos(this.noteTracks[this.spawnedNotes], this.scratchPos[0], this.scratchPos[1]);
        this.trackSet.setHoldNotes(this.noteTracks[this.spawnedNotes], holdNotes);
        this.clearedNotes++;
    }

    protected void spawnNextNote() {
        int musicDelay = 3000;
        // Music starts once play reaches three seconds; the overshoot is taken out of frameTime
        // and totalTime is clamped, so 3040 ms leaves totalTime at 3000 and frameTime 40 ms
        // shorter, which lines note times up with the music.
        if (!timeCapped && totalTime >= musicDelay) {
            Game.instance.startMusic();
            frameTime -= totalTime - musicDelay;
            totalTime = musicDelay;
            timeCapped = true;
        }
        if (spawnedNotes < Config.noteCount) {
            // At most one note spawns per call, once play passes its time plus the step time.
            if (totalTime >= Config.noteTimes[spawnedNotes] + config.getStepMs()) {
                int matchedType = -1;
                // Only notes whose pitch is among the eight top pitches get a sprite; matchedType
                // is that pitch's index modulo 3, and a later match overrides an earlier one.
                for (int index = 0; index < 8; ++index)
                    if (Config.notePitches[spawnedNotes] == Config.topPitches[index])
                        matchedType = index % 3;

                if (matchedType != -1) {
                    // holdLength counts this note and the rest of its pattern, and length counts
                    // the notes of the pattern already spawned; for the first note of a three-note
                    // pattern at note n they are 3 and 0, so beforeTrack is note n-1's track and
                    // afterTrack is note n+3's.
                    int holdLength = 1 + patternSteps[spawnedNotes];
                    int length = patternSequences[patternIds[spawnedNotes]].length - holdLength;
                    int beforeTrack = spawnedNotes - length - 1 >= 0 ? noteTracks[spawnedNotes - length - 1] : -1;
                    int afterTrack = spawnedNotes + holdLength < noteTracks.length ? noteTracks[spawnedNotes + holdLength] : -1;
                    boolean validTrack = false;
                    // A note whose pattern was already given -1 stays without a sprite.
                    if (noteTracks[spawnedNotes] != -1) {
                        if (length == 0 && trackSet.getSpriteFrame(noteTracks[spawnedNotes]) != 0) {
                            // the planned track is busy: move the whole pattern to a free track not used by its neighbours
                            for (int t = 0; t < trackSet.getCapacity(); ++t) {
                                if (!validTrack && trackSet.getSpriteFrame(t) == 0 && t != beforeTrack && t != afterTrack) {
                                    noteTracks[spawnedNotes] = t;
                                    for (int g = 0; g < holdLength; ++g)
                                        noteTracks[spawnedNotes + g] = t;
                                    validTrack = true;
                                }
                            }
                            // With no free track the whole pattern gets -1 and spawns no sprites.
                            if (!validTrack) {
                                noteTracks[spawnedNotes] = -1;
                                for (int n = 0; n < holdLength; ++n)
                                    noteTracks[spawnedNotes + n] = -1;
                            }
                        } else {
                            validTrack = true;
                        }
                    }
                    if (validTrack) {
                        // An idle track (frame 0) starts a new hold from this note, with length
                        // forced to 1; a busy track is extended instead.
                        if (trackSet.getSpriteFrame(noteTracks[spawnedNotes]) == 0) {
                            this.markHoldNotes(holdLength - 1);
                            length = 1;
                        }
                        else this.trackSet.extendTrack(this.noteTracks[this.spawnedNotes]);
                        int[] frameValues = new int[]{4, 5, 6, 7};
                        this.notes[this.spawnedNotes].setFrame(frameValues[matchedType]);
                        // The note is placed at track part length - 1: part 0 when a hold starts
                        // here or for a pattern's second note, and part 1 for its third.
                        this.scratchPos = this.trackSet.getSpriteBounds(this.noteTracks[this.spawnedNotes], length - 1);
                        this.notes[this.spawnedNotes].setX(this.scratchPos[0]);
                        this.notes[this.spawnedNotes].setY(this.scratchPos[1]);
                    }
                }
                spawnedNotes++;
                return;
            }
        } else if (points / 1000 == 0) {
            Config.scoreAboveHalf = false;
            this.tickCountdown();
        } else {
            if (points > targetScore / 2)
                Config.scoreAboveHalf = true;
            else Config.scoreAboveHalf = false;
            this.tickCountdown();
        }
    }

}
