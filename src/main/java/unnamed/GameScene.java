/*
 * Runs a rhythm-play scene on top of RhythmScene. onLoadA and onLoadB build its sprite layers one
 * step per call: a counter picks the step and then counts down. onLoadC adds the score box. During
 * play, updateNotes advances each note and turns notes whose animation has run out into a hit or a
 * miss on the track layer. It also adds a bonus to the score when a track reaches the last stage
 * of its seven-value frame cycle. When GameData.introDone is set and GameData.stage is below 17,
 * hooks in registerHit, spawnNextNote and updateNotes open per-stage hints that pause play, and
 * handleTutorialInput moves tutorialStep on until play resumes and GameData.stage is raised.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameScene extends RhythmScene {

    /**
     * Tutorial progress within the current GameData.stage. At 0 a hint may open or its dialog is
     * waiting for confirmation; at 1 the dialog was confirmed; at 2 play stays paused until the
     * key for the pointed-out note is pressed.
     */
    private int tutorialStep;

    public GameScene(int stage) {
        super(stage);
        this.tutorialStep = 0;
    }

    /**
     * Installs seven pattern groups into patternSequences and patternKeys; entries at the same
     * position in the two tables have the same length, one, two or three ids.
     */
    protected void onLevelStart() {
        int[][] patterns = new int[7][];
        patterns[0] = new int[]{5147};
        patterns[1] = new int[]{5148};
        patterns[2] = new int[]{5149};
        patterns[3] = new int[]{5151, 5150};
        patterns[4] = new int[]{5153, 5152};
        patterns[5] = new int[]{5159, 5158, 5157};
        patterns[6] = new int[]{5156, 5155, 5154};
        super.patternSequences = patterns;
        patterns = new int[7][];
        patterns[0] = new int[]{5122};
        patterns[1] = new int[]{5123};
        patterns[2] = new int[]{5124};
        patterns[3] = new int[]{5126, 5125};
        patterns[4] = new int[]{5128, 5127};
        patterns[5] = new int[]{5134, 5133, 5132};
        patterns[6] = new int[]{5131, 5130, 5129};
        super.patternKeys = patterns;
    }

	/**
	 * Builds mainSprite over several calls while state is 0. Case 0 creates the layer and sets
	 * stepCounter to 8; each later call runs the case for the counter and decrements it, so
	 * sprites are added by cases 8 down to 2 and the layer joins the scene last, in case 1.
	 */
	public void onLoadA() {
		switch (this.state) {
			case 0 :
				switch (this.stepCounter) {
					case 0 :
						if (this.mainSprite != null) {
							this.mainSprite.release();
							this.mainSprite = null;
						}
						this.mainSprite = new SpriteLayer();
						this.mainSprite.setBackColor(0xBC958E);
						this.mainSprite.setFillBackground(true);
						this.stepCounter = 8;
						// stepCounter - 2 counts the six single sprites that cases 8 through 3
						// add, plus two per lane from case 2: with 3 lanes the capacity is 6 + 6 =
						// 12.
						this.mainSprite.setCapacity(((this.stepCounter - 2) + (Tables.laneCounts[this.stage - 1][this.levelSetting3] * 2)));
						break;
					case 1 :
						addItem(this.mainSprite);
						this.stepCounter--;
						break;
					case 2 :
						// Adds two sprites per lane, frames 1 and 5, both at part i of sprite 0,
						// which case 8 has already placed.
						for (int i = 0; i < Tables.laneCounts[this.stage - 1][this.levelSetting3]; i++) {
							this.scratchPos = this.mainSprite.getSpriteBounds(0, i);
							this.mainSprite.addAnimSprite(5168, 5143, 1, this.scratchPos[0], this.scratchPos[1]);
							this.mainSprite.addAnimSprite(5168, 5143, 5, this.scratchPos[0], this.scratchPos[1]);
						}
						this.stepCounter--;
						break;
					case 3 :
						this.mainSprite.addAnimSprite(5164, 5139, this.levelSetting8, 0, 0);
						// The sprite just added is the sixth since case 0, index 5. It takes
						// sprite 0's x and is lifted so the bottom of its part 0 lands at y 320: a
						// part at y 10 with height 40 gives y 270.
						this.scratchPos = this.mainSprite.getSpriteBounds(5, 0);
						this.mainSprite.setSpritePos(5, this.mainSprite.getSpriteX(0), 320 - (this.scratchPos[1] + this.scratchPos[3]));
						this.stepCounter--;
						break;
					case 4 :
						this.mainSprite.addAnimSprite(5163, 5138, this.levelSetting7, this.mainSprite.getSpriteX(0), this.mainSprite.getSpriteY(0));
						this.stepCounter--;
						break;
					case 5 :
						this.mainSprite.addAnimSprite(5162, 5137, this.levelSetting6, this.mainSprite.getSpriteX(0), this.mainSprite.getSpriteY(0));
						this.stepCounter--;
						break;
					case 6 :
						this.mainSprite.addAnimSprite(5160, 5135, this.levelSetting2, this.mainSprite.getSpriteX(0), this.mainSprite.getSpriteY(0));
						this.stepCounter--;
						break;
					case 7 :
						this.mainSprite.addAnimSprite(5161, 5136, this.levelSetting5, this.mainSprite.getSpriteX(0), this.mainSprite.getSpriteY(0));
						this.stepCounter--;
						break;
					case 8 :
						// Sprite 0 uses frame levelSetting3 * 3 and is centered across a width of
						// 240 (a width of 200 gives x 20); every later step reads its position.
						this.mainSprite.addAnimSprite(5145, 5120, this.levelSetting3 * 3, 0, 0);
						this.mainSprite.setSpritePos(0, (240 - this.mainSprite.getSpriteWidth(0)) / 2, 0);
						this.stepCounter--;
						break;
				}
		}
	}

	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

    /**
     * In state 0, builds the lane, track, icon and panel layers over several calls counted by
     * phaseCounter; state 1 switches to the layout used in play.
     */
    public void onLoadB() {
        int i;
        switch (this.state) {
            case 0 :
                switch (this.phaseCounter) {
                    case 0 :
                        this.lanes = new SpriteLayer();
                        addItem(this.lanes);
                        // goes on to build the track layer below
                        this.phaseCounter = 3;
                        break;
                    case 1 :
                    	this.hudPanel = new SpriteLayer();
                        this.hudPanel.setCapacity(5);
                        // This first hudPanel holds five sprites; the last two sit at sprite 0's x
                        // and 240 to its right.
                        this.hudPanel.addAnimSprite(6192, 6166, 0, 0, 320);
                        this.hudPanel.addAnimSprite(6192, 6166, 2, 0, 320);
                        this.hudPanel.addAnimSprite(5167, 5142, 4, 0, 320);
                        this.hudPanel.addAnimSprite(5167, 5142, 0, this.mainSprite.getSpriteX(0), 0);
                        this.hudPanel.addAnimSprite(5167, 5142, 2, this.mainSprite.getSpriteX(0) + 240, 0);
                        addItem(this.hudPanel);
                        this.phaseCounter--;
                        return;
                    case 2 :
                        this.iconPanel = new SpriteLayer();
                        this.iconPanel.setVisible(false);
                        this.iconPanel.setCapacity(4);
                        // Only the first icon's width is read and is reused for all three icons.
                        int width = 0;
                        for (i = 0; i < 3; i++) {
                            this.iconPanel.addSpriteAt(4100, 4096, i * 2, 0, 0);
                            if (width == 0) {
                                width = this.iconPanel.getSpriteWidth(0);
                            }
                            // Gives three icons equal gaps. With width 40 the gap is (240 - 120) /
                            // 4 = 30, and the values are 50, 120 and 190, the centers of icons
                            // spanning 30–70, 100–140 and 170–210. y sits two icon heights above
                            // 320.
                            this.iconPanel.setSpritePos(i, ((((240 - (width * 3)) / 4) + width) * (i + 1)) - (width / 2), 320 - (this.iconPanel.getSpriteHeight(i) * 2));
                        }
                        addItem(this.iconPanel);
                        this.phaseCounter--;
                        return;
                    case 3 :
                        break;
                    default :
                        return;
                }
                // Reached from cases 0 and 3: two track sprites per lane, both at part i of
                // mainSprite sprite 0; capacity / 2 gives the lane count back.
                this.trackSet = new ActorLayer();
                this.trackSet.setCapacity(Tables.laneCounts[super.stage - 1][this.levelSetting3] * 2);
                for (i = 0; i < this.trackSet.getCapacity() / 2; i++) {
                    this.scratchPos = this.mainSprite.getSpriteBounds(0, i);
                    this.trackSet.addAnimSprite(5146, 5121, 0, this.scratchPos[0], this.scratchPos[1]);
                    this.trackSet.addAnimSprite(5146, 5121, 0, this.scratchPos[0], this.scratchPos[1]);
                }
                addItem(this.trackSet);
                this.phaseCounter--;
                return;
            // Play layout: shows the icons, drops the last scene item, sizes lanes to
            // Config.noteCount and rebuilds hudPanel with four sprites.
            case 1 :
                this.iconPanel.setVisible(true);
                removeItem(this.items.length - 1);
                this.lanes.setCapacity(Config.noteCount);
                if (this.hudPanel != null) {
                    this.hudPanel.clearSprites();
                    this.hudPanel = null;
                }
                this.hudPanel = new SpriteLayer();
                this.hudPanel.setVisible(true);
                this.hudPanel.setCapacity(4);
                this.hudPanel.addSpriteAt(4101, 4097, 2, 240, 0);
                this.hudPanel.addSpriteAt(4101, 4097, 0, 240, 0);
                // Sprite 2 uses frame Game.mode * 2. Sprite 3 switches to frame 4 when
                // stats[mode][5] is positive; updateNotes reads that frame as the score
                // multiplier, and frame 4 gives ×1.5.
                this.hudPanel.addSpriteAt(4102, 4098, Game.mode * 2, 0, 0);
                this.hudPanel.addAnimSprite(4102, 4098, 2, 240, 320);
                if (GameData.stats[Game.mode][5] > 0) {
                    this.hudPanel.setSpriteFrame(3, 4);
                }
                addItem(this.hudPanel);
            default :
        }
    }

    /**
     * In state 1, replaces hud with a one-item text box showing the score at part 0 of hudPanel
     * sprite 2, so onLoadB's state 1 must run first; updateNotes rewrites item 0.
     */
    public void onLoadC() {
        if (this.state == 1) {
            if (this.hud != null) {
                this.hud.release();
            }
            this.hud = new TextBox();
            this.hud.setItemCount(1);
            this.scratchPos = this.hudPanel.getSpriteBounds(2, 0);
            this.hud.addItem(String.valueOf(this.score), this.scratchPos[0], this.scratchPos[1]);
            this.hud.setItemFont(0, 4);
            // The same introDone and stage-below-17 test guards every hint in this scene.
            if (GameData.introDone && GameData.stage < 17) {
                showStartHint();
            }
        }
    }

    public void registerHit(int index) {
        super.registerHit(index);
        if (GameData.introDone && GameData.stage < 17) {
            showHitHint();
        }
    }

    public void spawnNextNote() {
        super.spawnNextNote();
        if (GameData.introDone && GameData.stage < 17) {
            int target = 0;
            // The loop runs from the highest index down and overwrites target each time. It ends
            // on the lowest index holding a live note (non-null, frame not 9 and above 3); target
            // stays 0 when there is none.
            for (int i = Math.min(this.spawnedNotes, this.notes.length - 1); i >= 0; i--) {
                if (!(this.notes[i] == null || this.notes[i].getFrameId() == 9 || this.notes[i].getFrameId() <= 3)) {
                    target = i;
                }
            }
            // Rechecks the note because target may still be the default 0, and also requires a
            // positive seqIndex before showing the hint.
            if (!(this.notes[target] == null || this.notes[target].getFrameId() == 9 || this.notes[target].getFrameId() <= 3 || this.notes[target].getSeqIndex() <= 0)) {
                this.trackSet.updateTracks();
                showNoteHint();
            }
        }
    }

	protected void updateNotes() {
		if (this.notes != null) {
			int i;
			int deadNotes = 0;
			int j = 0;
			while (j < this.notes.length) {
				if (this.notes[j] != null) {
					// Outside the tutorial notes advance by frameTime; during it they advance by
					// frameDelta.
					if (!GameData.introDone || GameData.stage >= 17) {
						this.notes[j].advance(super.frameTime);
					} else {
						this.notes[j].advance(super.frameDelta);
					}
					// A note below frame 4 with no loops left is resolved: an odd frame is a miss,
					// an even frame a hit. Both set frame 9, which the live-note checks exclude,
					// so each note resolves once.
					if (this.notes[j].getFrameId() < 4 && this.notes[j].getLoopsLeft() == 0) {
						this.trackSet.getSpriteFrame(this.noteTracks[j]);
						if (this.notes[j].getFrameId() % 2 == 1) {
							this.trackSet.onMiss(this.noteTracks[j], j);
							this.lanes.addSpriteAt(this.noteGroups[j], this.noteSets[j], 8, 0, 0);
							this.notes[j].setFrame(9);
						} else {
							this.trackSet.onHit(this.noteTracks[j], j);
							// The hit marker uses frame 4 on even tracks and 6 on odd ones: track
							// 3 gives 3 % 2 * 2 + 4 = 6.
							this.lanes.addSpriteAt(this.noteGroups[j], this.noteSets[j], (this.noteTracks[j] % 2) * 2 + 4, this.notes[j].getX(), this.notes[j].getY());
							this.notes[j].setFrame(9);
							if (GameData.introDone && GameData.stage < 17) {
								showTrackHitHint();
							}
						}
					}
				}
				if (!(this.lanes == null || this.lanes.getCapacity() == 0)) {
					// Slots with track -1 are counted in deadNotes, so j - deadNotes indexes lane
					// sprites counting only slots that have a track: with track -1 at slot 1, slot
					// 3 uses lane sprite 2.
					if (this.noteTracks[j] == -1) {
						deadNotes++;
					} else {
						i = this.trackSet.getSpriteFrame(this.noteTracks[j]);
						// Track frames 1–7, 8–14 and so on map to stages 0–6. Frame 7 gives 6 and
						// pays a bonus. Frame 8 gives 0, and frame 0 gives -1 under Java's
						// remainder; both are removed.
						int trackStage = (i - 1) % 7;
						if ((i - 1) % 7 == 6) {
							if (GameData.introDone && GameData.stage < 17) {
								showComboHint();
							}
							if (this.lanes.getSpriteFrame(j - deadNotes) != -1) {
								int bonus = Tables.patternTable[Game.mode][2][super.patternIds[j]];
								// Multiplier from hudPanel sprite 3's frame: frames 0–2 give ×1,
								// frames 3–4 give ×1.5 with integer division (bonus 25 adds 37),
								// frames 5–6 give ×2; any other frame adds nothing.
								switch (this.hudPanel.getSpriteFrame(3)) {
									case 0 :
									case 1 :
									case 2 :
										this.score += bonus;
										break;
									case 3 :
									case 4 :
										this.score += (bonus * 3) / 2;
										break;
									case 5 :
									case 6 :
										this.score += bonus * 2;
										break;
								}
								this.hud.setItemText(0, String.valueOf(this.score));
								this.lanes.removeSprite(j - deadNotes);
							}
						} else if (trackStage <= 1 || trackStage >= 6) {
							this.lanes.removeSprite(j - deadNotes);
						}
					}
				}
				j++;
			}
		}
	}

	/**
	 * Acts only after the tutorial dialog has been drawn; each branch that moves on clears drawn,
	 * so at most one step happens per drawn frame.
	 */
	public void handleTutorialInput() {
		if (this.drawn) {
			switch (this.tutorialStep) {
				case 0 :
					if (super.keys.isPressed(15)) {
						switch (BaseScreen.dialogInput.getSelectedOption()) {
							case 0 :
								this.drawn = false;
								this.tutorialStep++;
								break;
						}
					}
					return;
				case 1 :
					this.drawn = false;
					// Stages 1, 3, 5 and 6 resume and raise the stage at once, and stages 4 and 7
					// do the same after setting pointer sprite 0 to frame 1. Stage 2 instead
					// points at the icon for notes[0] and moves to step 2.
					switch (GameData.stage) {
						case 1 :
						case 3 :
						case 5 :
						case 6 :
							this.tutorialStep = 0;
							super.dialogShown = false;
							setPaused(false);
							GameData.stage++;
							return;
						case 2 :
							BaseScreen.pointer.setSpriteFrame(0, 1);
							BaseScreen.pointer.setSpriteFrame(1, 3);
							// The icon index is the note's frame minus 4, so frame 4 points at
							// icon 0.
							this.scratchPos = this.iconPanel.getSpriteBounds(super.notes[0].getFrameId() - 4, 0);
							BaseScreen.pointer.setSpritePos(1, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
							if (BaseScreen.dialogSprite != null) {
								BaseScreen.dialogSprite.setVisible(false);
							}
							if (BaseScreen.dialogInput != null) {
								BaseScreen.dialogInput.setActive(false);
							}
							this.tutorialStep++;
							return;
						case 4 :
							BaseScreen.pointer.setSpriteFrame(0, 1);
							this.tutorialStep = 0;
							super.dialogShown = false;
							setPaused(false);
							GameData.stage++;
							return;
						case 7 :
							BaseScreen.pointer.setSpriteFrame(0, 1);
							this.tutorialStep = 0;
							super.dialogShown = false;
							setPaused(false);
							GameData.stage++;
							return;
						default :
							return;
					}
				// Waits for key types[i] + 10 of a playable note (type 2 needs key 12); only the
				// first match registers a hit and resumes play.
				case 2 :
					this.drawn = false;
					updatePlayingInput();
					int[] indices = findPlayableIndices();
					int[] types = findPlayableTypes();
					boolean hit = false;
					if (indices.length > 0) {
						for (int i = 0; i < indices.length; i++) {
							if (!hit && super.keys.isPressed(types[i] + 10)) {
								setPaused(false);
								super.dialogShown = false;
								this.tutorialStep = 0;
								// The stage is raised before registerHit. With introDone set, a
								// stage 2 hit therefore reaches showHitHint at stage 3 with step 0
								// and opens that stage's dialog at once.
								if (GameData.stage == 2) {
									GameData.stage++;
								}
								registerHit(indices[i]);
								hit = true;
							}
						}
					}
					return;
				default :
					return;
			}
		}
	}

    public void onTutorialStage() {
        super.dialogShown = false;
        setPaused(false);
    }

    /**
     * Each hint reads text id stage + 108, so stage 1 shows text 109 in a type 6 dialog.
     */
    private void showStartHint() {
        switch (GameData.stage) {
            case 1 :
                switch (this.tutorialStep) {
                    case 0 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(6, Game.texts.getString(GameData.stage + 108));
                        return;
                    default :
                        return;
                }
            default :
                return;
        }
    }

    /**
     * At stage 2 this opens a dialog. At stages 3 to 8 it shows no dialog: the pointer is put on
     * the icon for the lowest live note, and step 2 makes handleTutorialInput wait for that note's
     * key.
     */
    private void showNoteHint() {
        switch (GameData.stage) {
            case 2 :
                switch (this.tutorialStep) {
                    case 0 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(7, Game.texts.getString(GameData.stage + 108));
                        return;
                    default :
                        return;
                }
            default :
				if (GameData.stage <= 2 || GameData.stage >= 9) {
				} else {
					switch (this.tutorialStep) {
						case 0 :
							int target = -1;
							for (int i = Math.min(this.spawnedNotes, this.notes.length - 1); i >= 0; i--) {
								if (!(this.notes[i] == null || this.notes[i].getFrameId() == 9 || this.notes[i].getFrameId() <= 3)) {
									target = i;
								}
							}
							if (target != -1) {
								super.dialogShown = true;
								setPaused(true);
								BaseScreen.dialogSprite.setVisible(false);
								BaseScreen.dialogInput.setActive(false);
								setPointerVisible(true);
								BaseScreen.pointer.setSpriteFrame(0, 1);
								// Pointer sprite 1 uses frame 3 for notes above frame 5 and frame
								// 2 otherwise.
								if (this.notes[target].getFrameId() > 5) {
									BaseScreen.pointer.setSpriteFrame(1, 3);
								} else {
									BaseScreen.pointer.setSpriteFrame(1, 2);
								}
								this.scratchPos = this.iconPanel.getSpriteBounds(super.notes[target].getFrameId() - 4, 0);
								BaseScreen.pointer.setSpritePos(1, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
								this.tutorialStep = 2;
								return;
							}
							return;
						default :
							return;
					}
				}
		}
    }

    /**
     * Opens the stage 3 hint after a hit, only while tutorialStep is 0.
     */
    private void showHitHint() {
        switch (GameData.stage) {
            case 3 :
                switch (this.tutorialStep) {
                    case 0 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(7, Game.texts.getString(GameData.stage + 108));
                        return;
                    default :
                        return;
                }
            default :
                return;
        }
    }

    /**
     * Opens the stage 4 hint when a track hit is resolved in updateNotes.
     */
    private void showTrackHitHint() {
        switch (GameData.stage) {
            case 4 :
                switch (this.tutorialStep) {
                    case 0 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(7, Game.texts.getString(GameData.stage + 108));
                        return;
                    default :
                        return;
                }
            default :
                return;
        }
    }

    /**
     * Combo hints: stage 5 points with frame 4 at part 1 of hudPanel sprite 3, stage 6 points with
     * frame 3 at part 1 of sprite 2, and stage 7 shows only the dialog.
     */
    private void showComboHint() {
        switch (this.tutorialStep) {
            case 0 :
                switch (GameData.stage) {
                    case 5 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(6, Game.texts.getString(GameData.stage + 108));
                        BaseScreen.pointer.setSpriteFrame(1, 4);
                        this.scratchPos = this.hudPanel.getSpriteBounds(3, 1);
                        BaseScreen.pointer.setSpritePos(1, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
                        return;
                    case 6 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(6, Game.texts.getString(GameData.stage + 108));
                        BaseScreen.pointer.setSpriteFrame(1, 3);
                        this.scratchPos = this.hudPanel.getSpriteBounds(2, 1);
                        BaseScreen.pointer.setSpritePos(1, this.scratchPos[0] + (this.scratchPos[2] / 2), this.scratchPos[1] + (this.scratchPos[3] / 2));
                        return;
                    case 7 :
                        super.dialogShown = true;
                        setPaused(true);
                        showDialog(7, Game.texts.getString(GameData.stage + 108));
                        return;
                    default :
                        return;
                }
            default :
                return;
        }
    }
}
