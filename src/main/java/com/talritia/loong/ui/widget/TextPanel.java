/*
 * Shows text pages side by side in a panel that can be swiped sideways, with a row of page dots
 * beneath them. Callers add pages with addContext and then call refresh, which builds one child
 * Composite per title holding either an image button or a title with up to two columns of lines.
 * Drag events (code 2) on the panel shift the current page, and refreshGridCompPosition keeps the
 * other pages butted against it. On the hidden label, event 10 picks where to settle and each
 * event 12 advances that animation one step until currentPage is final. scrollStatus and speed are
 * the state these handlers share.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel extends Composite {
	private Composite gridComp[];
	/**
	 * 0 is idle, 1 is dragging, 2 and 3 ease the current page back to x 0 from the right or left,
	 * 4 slides it fully left to advance a page, and 5 slides it fully right to go back one.
	 */
	private int scrollStatus = 0;
	/**
	 * Placed as an off-panel 1×1 child with no style so it can receive the events that drive
	 * snapping without showing anything.
	 */
	private Label lblTimer = new Label("");
	private int currentPage = 0;
	/**
	 * Starts at 1 so that refresh before any addContext still builds one empty page.
	 */
	private int pageSize = 0 + 1;

	private List<String> titles;
	private Map<String, String> contexts;

	/**
	 * Pixels moved per animation step; each step halves it but never lets it drop below 40.
	 */
	private int speed;


	/**
	 * Set by each addContext call, so the last call decides for all pages; when true, "image:"
	 * titles are shown as plain text titles.
	 */
	private boolean isRechargeUI;

	public TextPanel() {
		super();
		titles = new ArrayList<String>();
		contexts = new HashMap<String, String>();

		setStyle(STYLE_HIDE_OUTSIDE);
		lblTimer.setStyle(STYLE_NONE);
		addChild(lblTimer, new Rectangle(-1, -1, 1, 1));
		initHandler();
	}

	public void load(DataInputStream dis) {
		load0(dis);
	}


	public void initHandler() {
		lblTimer.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// One animation step; in every status, once the page reaches its target it is
				// clamped there, scrollStatus returns to 0 and the page list is refreshed.
				if (e.event == 12) {
                    if (scrollStatus == 2) {
                        if (gridComp[currentPage].getBound().x > 0) {
                            gridComp[currentPage].getBound().x -= speed;
                            gridComp[currentPage].computeSize();
                            // Decay example: a start speed of 165 moves 165, then 82, then 41,
                            // then 40 for every later step.
                            speed >>= 1;
                            if (speed < 40) {
                                speed = 40;
                            }
                        }

                        if (gridComp[currentPage].getBound().x <= 0) {
                            gridComp[currentPage].getBound().x = 0;
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }

                        if (scrollStatus == 0) {
                            refreshCurrGridComp();
                        } else
                            refreshGridCompPosition();

                    } else if (scrollStatus == 3) {
                        if (gridComp[currentPage].getBound().x < 0) {
                            gridComp[currentPage].getBound().x += speed;
                            gridComp[currentPage].computeSize();
                            speed >>= 1;
                            if (speed < 40) {
                                speed = 40;
                            }
                        }

                        if (gridComp[currentPage].getBound().x >= 0) {
                            gridComp[currentPage].getBound().x = 0;
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }

                        if (scrollStatus == 0) {
                            refreshCurrGridComp();
						} else
							refreshGridCompPosition();
					} else if (scrollStatus == 4) {
                        if (gridComp[currentPage].getBound().x + getWidth() > 0) {
                            gridComp[currentPage].getBound().x -= speed;
                            gridComp[currentPage].computeSize();
                            speed >>= 1;
                            if (speed < 40) {
                                speed = 40;
                            }
                        }

                        if (gridComp[currentPage].getBound().x + getWidth() <= 0) {
                            // The page has fully left to the left, so the next page, already
                            // placed at x 0 by refreshGridCompPosition, becomes current.
                            gridComp[currentPage].getBound().x = -getWidth();
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }

                        if (scrollStatus == 0) {
                            refreshGridCompPosition();
                            ++currentPage;
                            refreshCurrGridComp();
                        } else
                            refreshGridCompPosition();

                    } else if (scrollStatus == 5) {
                        if (gridComp[currentPage].getBound().x < getWidth()) {
                            gridComp[currentPage].getBound().x += speed;
                            gridComp[currentPage].computeSize();
                            speed >>= 1;
                            if (speed < 40)
                                speed = 40;

                        }
                        if (gridComp[currentPage].getBound().x >= getWidth()) {
                            gridComp[currentPage].getBound().x = getWidth();
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }

                        if (scrollStatus == 0) {
                            refreshGridCompPosition();
                            --currentPage;
                            refreshCurrGridComp();
                        } else
                            refreshGridCompPosition();

                    }

                } else if (e.event == 10) {
                    // Any settle in progress is cancelled, and a new target is chosen from the
                    // current page's offset against the panel.
                    scrollStatus = 0;
					refreshGridCompPosition();
					if (gridComp == null || gridComp.length == 0)
						return true;
					int currx = gridComp[currentPage].getX();
					int compx = getX();
					// A drag of more than 75 pixels flips the page only if a page exists on that
					// side; otherwise the page eases back to 0. Example: a panel 480 wide dragged
					// 100 left gives status 4 with speed (480-50-100)>>1 = 165.
					if (compx - currx > 75 && currentPage < pageSize - 1) {

						scrollStatus = 4;
						speed = (getWidth()-50 - (compx - currx)) >> 1;

					} else if (currx - compx > 75 && currentPage > 0) {

						scrollStatus = 5;
						speed = (getWidth()- 50 - (currx - compx)) >> 1;

					} else if (compx - currx > 0) {

                        scrollStatus = 3;
                        // Example: a page 60 pixels left of the panel starts at speed 30 and moves
                        // to -30, then to +10 with the floor speed of 40, which is clamped to 0.
                        speed = ((compx - currx)) >> 1;

                    } else if (currx - compx > 0) {

                        scrollStatus = 2;
                        speed = ((currx - compx)) >> 1;

                    }

                }

                return false;
            }

        });

        addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 2:
                        int scroll = e.param.eventX;

                        // Dragging is ignored while an animation runs (status 2 or higher) and
                        // when there is only one page.
                        if (scrollStatus < 2 && pageSize >= 2) {
                            if (scrollStatus == 0) {
                                // All pages are made visible at the start of a drag so the
                                // neighbours slide into view beside the current page.
                                for (Composite gp : gridComp) {
                                    gp.setVisible(true);
                                }

                                scrollStatus = 1;
                            }

                            if (scrollStatus == 1) {
                                // dampen dragging past the first or last page
                                if (currentPage == 0 && scroll < 0)
                                    scroll >>= 1;
                                else if (currentPage == pageSize - 1 && scroll > 0)
                                    scroll >>= 1;

                                // A positive eventX moves the page left, toward the next page.
                                gridComp[currentPage].getBound().x -= scroll;
                                gridComp[currentPage].computeSize();

                                refreshGridCompPosition();
                            }

                        }

                        break;
                }
                return false;
            }
        });
    }

	/**
	 * Needs refresh to have built gridComp; only the current page stays visible once the pages are
	 * placed.
	 */
	private void refreshCurrGridComp() {
		for (Composite composite : gridComp) {
			composite.setVisible(false);
		}
        gridComp[currentPage].setVisible(true);
        refreshGridCompPosition();

    }

    /**
     * Every other page is spaced by the current page's width, so all pages are assumed to share
     * it. Example: current x -100 and width 480 put the next page at 380, the one after at 860,
     * and the previous page at -580.
     */
    private void refreshGridCompPosition() {
        if (gridComp == null || gridComp.length == 0)
            return;

        Rectangle curr = gridComp[currentPage].getBound();

        int x = curr.x + curr.width;
        for (int i = currentPage + 1; i < gridComp.length; ++i) {
            gridComp[i].getBound().x = x;
            x += curr.width;
            gridComp[i].computeSize();
        }


		x = curr.x - curr.width;
		for (int i = currentPage - 1; i >= 0; --i) {
			gridComp[i].getBound().x = x;
			x -= curr.width;
			gridComp[i].computeSize();
		}
	}

	public void addContext(String title, String context, boolean isRechargeUI) {
		titles.add(title);
		// A duplicate title adds a second page but replaces the stored context, so both pages show
		// the last context given.
		contexts.put(title, context);
		pageSize = titles.size();
        this.isRechargeUI = isRechargeUI;
    }

    public void refresh() {
        initItems();
        refreshCurrGridComp();
    }

    /**
     * Discards the old page children and rebuilds them; each page is the panel's width and 20
     * scaled pixels shorter than the panel.
     */
    private void initItems() {
        if (gridComp != null) {
            for (Composite gc : gridComp)
                removeChild(gc);
        }
        gridComp = new Composite[pageSize];
        Rectangle obound = getBound();
        for (int page = 0; page < pageSize; ++page) {
            gridComp[page] = new Composite();
            gridComp[page].setStyle(Widget.STYLE_NONE);
            gridComp[page].setScaled(true);
            gridComp[page].setBound(new Rectangle(0, 0, obound.width,
                    obound.height - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
            addChild(gridComp[page]);

            if (titles.size() != 0) {
                String title = titles.get(page);
                String context = contexts.get(title);
                // The bracket class makes the regex match a literal '|', and each piece becomes
                // one line label.
                String[] strs = context.split("[|]");
                // Each column is half the page width less 70 scaled pixels; if scaling left pixels
                // unchanged, a 480-wide page would get 170-pixel columns.
                int lblWidth = gridComp[page].getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);

                if (title.startsWith("image:") && !isRechargeUI) {
                    // The first colon ends the "image:" prefix, so "image:banner" gives the image
                    // name "banner"; on this path the context lines are not shown.
                    int pos = title.indexOf(":");
                    String imgName = title.substring(pos + 1);

                    Button btnImg = new Button("btnImg", "");
                    btnImg.setbackgroudImage(imgName);
                    btnImg.setScaled(true);
                    // The button is given the image's size only when the image loaded; otherwise
                    // it keeps its default bound.
                    if (btnImg.getBackgroudImage() != null) {
                        btnImg.setBound(new Rectangle(0, 0, btnImg.getBackgroudImage().getWidth(),
                                btnImg.getBackgroudImage().getHeight()));
                    }
                    gridComp[page].addChild(btnImg);
                } else {
                    ColorLabel titleLbl = new ColorLabel(title);
                    titleLbl.setFont(Font.getFontWithSize(25));
                    titleLbl.setFtColor(0xffff00);
                    titleLbl.setScaled(true);
                    titleLbl.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), 5,
                            lblWidth, ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
					gridComp[page].addChild(titleLbl);
					titleLbl.addStyleFlag(STYLE_IGNORE_EVENT);

					int lblx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
					int lbly = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
					for (int i = 0; i < strs.length; i++) {
						// from the seventh line on, continue in a second column
						if (i == 6) {
							// The second column starts just past the first column's width and goes
							// back to the top row, so lines after the twelfth continue below it.
							lblx = lblWidth + 5;
							lbly = ResolutionHelper.sharedResolutionHelper().toScaledPixel(35);
						}
						ColorLabel strLbl = new ColorLabel(strs[i]);
						strLbl.setFont(Utilities.font);
						strLbl.setScaled(true);
						strLbl.setBound(new Rectangle(lblx, lbly, lblWidth,
								ResolutionHelper.sharedResolutionHelper().toScaledPixel(21)));
						strLbl.addStyleFlag(STYLE_IGNORE_EVENT);
						gridComp[page].addChild(strLbl);
						lbly += ResolutionHelper.sharedResolutionHelper().toScaledPixel(22);
					}
				}
			}
		}
	}




	/**
	 * Needs refresh to have run and sel to lie in 0..pageSize-1, since the index is not checked.
	 */
	public void setCurrSelection(int sel) {
		currentPage = sel;
		gridComp[currentPage].getBound().x = 0;
		gridComp[currentPage].computeSize();
		refreshCurrGridComp();
	}

	public int getSelection() {
		return currentPage;
	}

    public void paintWidget(Graphics g) {
        g.setClip(getX(), getY(), getWidth(), getHeight());
        super.paintWidget(g);
        if (pageSize > 1) {
            // The clip is set again so the dots are clipped to the panel whatever clip painting
            // the children leaves.
            g.setClip(getX(), getY(), getWidth(), getHeight());
            int mid = getWidth() >> 1;
            int iconWidth = 10;
            int i = iconWidth * 2;
            // Dots are 10 wide with 20 between them, hence the step of 30. Example: 3 pages on a
            // 480-wide panel give totalWidth 70 and dot centres at x offsets 205, 235 and 265.
            int totalWidth = pageSize * iconWidth + (pageSize - 1) * 20;
            int dx = getX() + mid - (totalWidth >> 1);
            int dy = getY() + getHeight() - 10;
            for (int dot = 0; dot < pageSize; ++dot) {
                int color = 0x888888;
                if (dot == currentPage) {
                    color = 0xffffff;
                }

				g.setAntiAlias(true);
				g.setColor(0x000000);
				// A radius-6 black circle under a radius-5 coloured one gives each dot a dark rim;
				// the current page's dot is white and the others are gray.
				g.getCanvas().drawCircle(dx, dy, 6, g.getPaint());
				g.setColor(color);
				g.getCanvas().drawCircle(dx, dy, 5, g.getPaint());
				g.setAntiAlias(false);
				dx += 30;
			}
		}
    }

}
