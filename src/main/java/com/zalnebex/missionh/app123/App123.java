/*
 * Runs a Processing sketch in which eight category panels, placed in shuffled order in two
 * columns, each cycle through four states on tap, and a validate button appears once every panel
 * has left state 0. Substrat holds all game state: draw calls Substrat.affiche each frame, and
 * mouseReleased calls Substrat.relache, which sends a tap to exit, the instruction panel,
 * validation or a panel. Validation compares each panel's state with a per-category answer, locks
 * the correct panels and resets the wrong ones. It then either shows a success panel or gives a
 * 3-second error message to a Timer that the frame loop polls. Zone and ZoneMovable provide scaled
 * images and rectangle hit tests for the panels and buttons.
 */
package com.zalnebex.missionh.app123;

import processing.core.PApplet;
import processing.core.PImage;
import processing.data.IntList;

public class App123 extends PApplet {

  /**
   * Created in setup and replaced by reinit; all round state lives here, so swapping it starts a
   * new round.
   */
  Substrat substrat;

  @Override
  public void mouseReleased() {
    substrat.relache();
  }

  @Override
  public void setup() {
    substrat = new Substrat();
  }

  @Override
  public void draw() {
    substrat.affiche();
  }

  /**
   * Discards the current round and builds a new one, which reshuffles the panels, puts each back
   * at state 0 and shows the instructions again; MainActivity calls this from onStop.
   */
  public void reinit() {
    substrat = null;
    substrat = new Substrat();
  }

  public static void main(String[] passedArgs) {
    // Processing takes the first argument as the sketch class name, and any passed arguments are
    // appended after it.
    String[] appletArgs = new String[] { "App123" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }

  /**
   * Tappable image button; Substrat uses it only through the inherited image, drawing and hit-test
   * methods.
   */
  class Bouton extends ZoneMovable {

    static final int STATUS_INACTIVE = 3;
    private String __message;
    public boolean isSoluce;

    Bouton(int id, int posX, int posY, float coeff) {
      super(id, posX, posY, coeff);
    }

    public void setMessage(String newMessage) {
      __message = newMessage;
    }

    public String getMessage() {
      return __message;
    }

  }

  /**
   * Instruction panel loaded from consigne.png, drawn at its scaled size, centred horizontally,
   * with its top placed from a fifth of the display height.
   */
  class Consigne {

    private int __height;
    private PImage __image;
    private int __posX;
    private int __posY;
    private int __width;
    private float __coeff;

    public Consigne(float coeff) {
      __coeff = coeff;
      setBackground("consigne.png");
    }

    public boolean estDessous() {
      return mouseX >= __posX && mouseX <= __posX + __width && mouseY >= __posY && mouseY <= __posY + __height;
    }

    private void affiche() {
      image(__image, __posX, __posY, __width, __height);
    }

    public void setBackground(String image) {
      __image = loadImage(image);
      __width = (int) (__image.width * __coeff);
      __height = (int) (__image.height * __coeff);
      // Centres the image in screen space: with displayWidth 1080 and coeff 0.75 the screen spans
      // 1440 image pixels, so an 800-pixel image gives (1440 - 800) / 2 * 0.75 = 240.
      __posX = (int) (((displayWidth / __coeff) - __image.width) / 2 * __coeff);
      // displayHeight / 5 is integer division before scaling: 1920 gives 384, and times 0.75 that
      // is 288.
      __posY = (int) (displayHeight / 5 * __coeff);
    }

  }

  /**
   * Category panel with a selector image that shows its current state, 0 to 3; a tap advances the
   * state, and validation compares it with the answer for the category.
   */
  class Groupe extends Zone {

    static final int STATUS_CHANGED = 2;
    static final int STATUS_MODIFIED = 3;
    static final int STATUS_NEUTRAL = 0;
    static final int STATUS_UNCHANGED = 1;
    private PImage __bouton;
    private int __etat;
    private boolean __lock;
    private int __solution;
    private int __decY;

    Groupe(int id, int posX, int posY, float coeff, int sol) {
      super(id, posX, posY, 0, 0, coeff);
      // Starting at -1 lets the modifEtat call below advance the state to 0 and load select_0.png,
      // and __bouton must exist before __decY is computed.
      __etat = -1;
      __lock = false;
      __solution = sol;
      modifEtat();
      setBackground(loadImage("categorie_" + id + ".png"));
      // Centres the selector vertically inside the panel and depends on _height from
      // setBackground, so these two lines must stay in this order; height 200 and a 100-pixel
      // selector at 0.75 give (200 - 75) / 2 = 62.
      __decY = (int) ((_height - __bouton.height * coeff) / 2);
    }

    /**
     * Only the selector's rectangle counts as a hit, not the whole panel, so taps on the category
     * artwork leave the state alone.
     */
    @Override
    public boolean estDessous(int posX, int posY) {
      return posX >= _posX && posX <= _posX + (int) (__bouton.width * _coeff) && posY >= _posY + __decY
          && posY <= _posY + __decY + (int) (__bouton.height * _coeff);
    }

    @Override
    public void affiche() {
      image(_background, _posX, _posY, _width, _height);
      image(__bouton, _posX, _posY + __decY, __bouton.width * _coeff, __bouton.height * _coeff);
    }

    public void modifEtat() {
      if (!__lock) {
        // Wraps: 3 becomes 4 % 4 = 0, so states run 0, 1, 2, 3, 0. A locked group keeps its state
        // and image.
        __etat = (__etat + 1) % 4;
        __bouton = loadImage("select_" + __etat + ".png");
      }
    }

    /**
     * Called for correct panels at validation; after it, modifEtat does nothing, so later taps
     * cannot change a right answer.
     */
    public void lock() {
      __lock = true;
    }

    public int getNature() {
      return _id;
    }

    public int getEtat() {
      return __etat;
    }

    /**
     * Passes through -1 so that modifEtat lands on 0 and reloads select_0.png; checkSolution calls
     * this only for panels whose check failed.
     */
    public void reset() {
      __etat = -1;
      modifEtat();
    }

    public boolean check() {
      return __etat == __solution;
    }

  }

  /**
   * Error overlay that, while registered with the Timer, draws itself centred on screen for
   * __delay milliseconds from the timer's start time and then unregisters itself.
   */
  class MessageErreur implements Timable {

    private int __delay;
    private PImage __image;
    private float __coeff;
    private int __posX;
    private int __posY;

    public MessageErreur(float coeff) {
      __delay = 3000;
      __image = loadImage("msg_erreur.png");
      __coeff = coeff;
      __posX = (int) (((displayWidth / __coeff) - __image.width) / 2 * __coeff);
      __posY = (int) (((displayHeight / __coeff) - __image.height) / 2 * __coeff);
    }

    public void actualise(int time) {
      // time is the millis() value stored by Timer.initialise; if it started at 10000, the message
      // is drawn while millis() is below 13000 and is removed on the first frame after that.
      if (millis() - time < __delay) {
        affiche();
      } else {
        // Clearing the outer sketch's timer stops further actualise calls until the next failed
        // validation registers the message again.
        substrat.annuleTimer();
      }
    }

    public boolean estDessous() {
      return mouseX >= __posX && mouseX <= __posX + __image.width * __coeff && mouseY >= __posY
          && mouseY <= __posY + __image.height * __coeff;
    }

    private void affiche() {
      image(__image, __posX, __posY, __image.width * __coeff, __image.height * __coeff);
    }

    public void setBackground(String image) {
      __image = loadImage(image);
      __posX = (int) (((displayWidth / __coeff) - __image.width) / 2 * __coeff);
      __posY = (int) (((displayHeight / __coeff) - __image.height) / 2 * __coeff);
    }

  }

  /**
   * Success overlay from msg_ok.png, scaled and centred on both axes; Substrat draws it while
   * __flagMsgOK is set, and a tap on it exits.
   */
  class MessageOK {

    private int __height;
    private PImage __image;
    private int __posX;
    private int __posY;
    private int __width;
    private float __coeff;

    public MessageOK(float coeff) {
      __coeff = coeff;
      setBackground("msg_ok.png");
    }

    public boolean estDessous() {
      return mouseX >= __posX && mouseX <= __posX + __width && mouseY >= __posY && mouseY <= __posY + __height;
    }

    private void affiche() {
      image(__image, __posX, __posY, __width, __height);
    }

    public void setBackground(String image) {
      __image = loadImage(image);
      __width = (int) (__image.width * __coeff);
      __height = (int) (__image.height * __coeff);
      __posX = (int) (((displayWidth / __coeff) - __image.width) / 2 * __coeff);
      __posY = (int) (((displayHeight / __coeff) - __image.height) / 2 * __coeff);
    }

  }

  class Substrat {

    /**
     * Category ids 0 to 7 serve both as panel image numbers, as in categorie_<id>.png, and as
     * indices into __solutions; NONE lies outside that range and is not in the category list.
     */
    final static int AGES = 0;
    final static int AMITIES = 1;
    final static int CITOYENNETES = 2;
    final static int CROYANCES = 3;
    final static int FAMILLES = 4;
    final static int HABITATS = 5;
    final static int LOISIRS = 6;
    final static int NONE = 8;
    final static int TRAVAILS = 7;
    private Groupe[] __groupes;
    /**
     * Expected final state for each category id, in the order of the constants: AGES must end at
     * 2, AMITIES at 3, and so on; no entry is 0, so the untouched state is never an answer.
     */
    private int[] __solutions = { Groupe.STATUS_CHANGED, Groupe.STATUS_MODIFIED, Groupe.STATUS_UNCHANGED,
        Groupe.STATUS_UNCHANGED, Groupe.STATUS_MODIFIED, Groupe.STATUS_CHANGED, Groupe.STATUS_CHANGED,
        Groupe.STATUS_CHANGED };
    private int __height;
    private int __width;
    private Timer __timer;
    private PImage __background;
    private PImage __question;
    private float __coeff;
    private IntList __categories;
    private MessageErreur __erreur;
    private MessageOK __messageOK;
    private Consigne __consigne;
    private boolean __flagMsgOK;
    private boolean __flagComplet;
    private boolean __flagConsigne;
    private Bouton __bouton_retour;
    private Bouton __bouton_consigne;
    private Bouton __bouton_valider;

    public Substrat() {
      orientation(PORTRAIT);
      __height = displayHeight;
      __width = displayWidth;
      __timer = new Timer();
      __background = loadImage("background.png");
      __question = loadImage("question.png");
      // Scale from background-image pixels to screen pixels: a 1440-wide background on a 1080-wide
      // display gives 0.75. Image sizes are multiplied by it, but the button positions below are
      // used as given.
      __coeff = (float) displayWidth / __background.width;
      int[] categories = { AGES, AMITIES, CITOYENNETES, CROYANCES, FAMILLES, HABITATS, LOISIRS, TRAVAILS };
      __categories = new IntList(categories);
      // Must follow the __width and __coeff assignments, because the layout is computed from them.
      shuffle();
      __erreur = new MessageErreur(__coeff);
      __messageOK = new MessageOK(__coeff);
      __consigne = new Consigne(__coeff);
      __flagMsgOK = false;
      __flagComplet = false;
      // A round opens with the instruction panel shown, and the validate button stays hidden until
      // every panel has left state 0.
      __flagConsigne = true;
      __bouton_retour = new Bouton(-1, 1410, 20, __coeff);
      __bouton_retour.setBackground(loadImage("bouton_home.png"));
      __bouton_retour.setBackgroundAlt(loadImage("bouton_home.png"));
      __bouton_consigne = new Bouton(-1, 0, 520, __coeff);
      __bouton_consigne.setBackground(loadImage("bouton_consigne.png"));
      __bouton_consigne.setBackgroundAlt(loadImage("bouton_consigne.png"));
      __bouton_valider = new Bouton(-1, 720, 1750, __coeff);
      __bouton_valider.setBackground(loadImage("bouton_valider.png"));
      __bouton_valider.setBackgroundAlt(loadImage("bouton_valider.png"));
    }

    /**
     * Randomises the category order and places one Groupe per category in two columns, four rows
     * for eight categories, with cell size taken from categorie_0.png.
     */
    private void shuffle() {
      __groupes = new Groupe[__categories.size()];
      PImage img = loadImage("categorie_0.png");
      // Splits the spare width into three equal gaps, on the left, in the middle and on the right:
      // width 1080 and a 400-pixel image at 0.75 give (1080 - 600) / 3 = 160.
      int decX = (__width - (int) (img.width * 2 * __coeff)) / 3;
      int decY = (int) (img.height * __coeff) + 10;
      int posX, posY;
      posY = 480;
      int i = 0;
      __categories.shuffle();
      for (int cat : __categories) {
        if (i % 2 == 0) {
          // Moves down a row before each even index, so the first row sits at 480 + decY rather
          // than at 480.
          posY += decY;
        }
        // Column 0 sits at decX, and column 1 one image width plus one gap further; with the
        // numbers above, that is x 160 and x 620.
        posX = decX + ((int) (img.width * __coeff) + decX) * (i % 2);
        // __groupes is filled in shuffled order, but each panel still receives the answer for its
        // own category.
        __groupes[i] = new Groupe(cat, posX, posY, __coeff, __solutions[cat]);
        i++;
      }
    }

    public void initialiseTimer() {
      __timer.initialise();
    }

    public void annuleTimer() {
      __timer.annule();
    }

    public void checkSolution() {
      boolean flag = true;
      // Because __categories holds each of 0 to 7 once, __groupes[cat] reaches every slot once, in
      // shuffled order rather than by category.
      for (int cat : __categories) {
        // Wrong panels go back to 0 and right ones are locked, so a retry only involves the wrong
        // panels.
        if (!__groupes[cat].check()) {
          flag = false;
          __groupes[cat].reset();
        } else {
          __groupes[cat].lock();
        }
      }
      if (flag) {
        __flagMsgOK = true;
      } else {
        // After the reset some panels are at 0, so the validate button only returns once every
        // panel has been moved off 0 again.
        __flagComplet = false;
        // Registering and then initialising makes the error message's 3 seconds start now; a later
        // failure restarts them.
        __timer.enregistre(__erreur);
        __timer.initialise();
      }
    }

    /**
     * The draw order sets the stacking: panels first, then the success and instruction overlays,
     * then the validate button, with any timed error message drawn last on top.
     */
    public void affiche() {
      background(0);
      image(__background, 0, 0, __width, __height);
      image(__question, 0, 0, __question.width * __coeff, __question.height * __coeff);
      __bouton_retour.affiche();
      __bouton_consigne.affiche();
      for (Groupe groupe : __groupes) {
        groupe.affiche();
      }
      if (__flagMsgOK) {
        __messageOK.affiche();
      }
      if (__flagConsigne) {
        __consigne.affiche();
      }
      if (__flagComplet) {
        __bouton_valider.affiche();
      }
      __timer.actualise();
    }

    public void relache() {
      // && binds tighter than ||, so the home button exits at any time, while the success panel
      // exits only when it is showing.
      if (__bouton_retour.sousLeDoigt() || __flagMsgOK && __messageOK.estDessous()) {
        exit();
      } else if (__bouton_consigne.sousLeDoigt()) {
        __flagConsigne = true;
      } else if (__flagConsigne && __consigne.estDessous()) {
        __flagConsigne = false;
      } else if (__bouton_valider.sousLeDoigt() && __flagComplet) {
        checkSolution();
      } else {
        boolean flag = false;
        // Only the first panel whose selector contains the pointer changes state.
        for (int cat : __categories) {
          if (__groupes[cat].estDessous(mouseX, mouseY)) {
            __groupes[cat].modifEtat();
            flag = true;
            break;
          }
        }
        if (flag) {
          // Counts the panels that are not at state 0; seven moved and one at 0 keeps the validate
          // button hidden, and all eight show it.
          int nbr = 0;
          for (int cat : __categories) {
            if (__groupes[cat].getEtat() != Groupe.STATUS_NEUTRAL) {
              nbr++;
            }
          }
          if (nbr == __categories.size()) {
            __flagComplet = true;
          } else {
            __flagComplet = false;
          }
        } else {
          // A tap that hits nothing also hides the validate button until the next panel tap
          // recounts.
          __flagComplet = false;
        }
      }
    }

  }

  /**
   * Items the Timer polls each frame, passing the millis() value at which timing started.
   */
  interface Timable {

    void actualise(int time);

  }

  /**
   * Holds at most one Timable and a start time; Substrat.affiche calls actualise every frame,
   * which forwards to the element while one is registered.
   */
  class Timer {

    private Timable __element;
    private int __time;

    public Timer() {
      // doing nothing
    }

    public void actualise() {
      if (__element != null) {
        __element.actualise(__time);
      }
    }

    public void enregistre(Timable element) {
      __element = element;
    }

    public void annule() {
      __element = null;
    }

    /**
     * Call after enregistre so that the element's delay counts from registration.
     */
    public void initialise() {
      __time = millis();
    }

  }

  /**
   * Rectangle with an image, a position and a size, used for drawing and tap hit tests; the size
   * is the image scaled by _coeff, set when setBackground is called.
   */
  class Zone {

    protected PImage _background;
    protected int _id;
    protected int _posX;
    protected int _posY;
    protected int _height;
    protected int _width;
    protected float _coeff;

    Zone(int id, int posX, int posY, int zWidth, int zHeight, float coeff) {
      _id = id;
      _posX = posX;
      _posY = posY;
      _height = zHeight;
      _width = zWidth;
      _coeff = coeff;
    }

    /**
     * teste l'intersection de l'image entre lui et une autre
     */
    public Boolean intersect(ZoneMovable item) {
      // The item may stick out by half its width on the left, but its right half must fit: for a
      // 100-wide item and a zone at x 200 that is 300 wide, getPosX must lie between 150 and 450.
      Boolean conditionHorizontale = item.getPosX() >= _posX - item.getWidth() / 2
          && item.getPosX() + item.getWidth() / 2 <= _posX + _width;
      Boolean conditionVerticale = item.getPosY() >= _posY - item.getHeight() / 2
          && item.getPosY() + item.getHeight() / 2 <= _posY + _height;
      return (conditionVerticale && conditionHorizontale) ? true : false;
    }

    public boolean estDessous(int posX, int posY) {
      // Edges are inclusive, so a point on the border counts as inside.
      return posX >= _posX && posX <= _posX + _width && posY >= _posY && posY <= _posY + _height;
    }

    public boolean sousLeDoigt() {
      return estDessous(mouseX, mouseY);
    }

    public void affiche() {
      image(_background, _posX, _posY, _width, _height);
    }

    /**
     * Groupe and ZoneMovable pass 0 for the size, so their zones have no area until this
     * recomputes it from the image.
     */
    public void setBackground(PImage newImage) {
      _background = newImage;
      _width = (int) (_background.width * _coeff);
      _height = (int) (_background.height * _coeff);
    }

    public void setPosX(int newPosX) {
      _posX = newPosX;
    }

    public int getPosX() {
      return _posX;
    }

    public void setPosY(int newPosY) {
      _posY = newPosY;
    }

    public int getPosY() {
      return _posY;
    }

    public int getHeight() {
      return _height;
    }

    public void setHeight(int newHeight) {
      _height = newHeight;
    }

    public int getWidth() {
      return _width;
    }

    public void setWidth(int newWidth) {
      _width = newWidth;
    }

    public int getId() {
      return _id;
    }

  }

  /**
   * Zone that can follow a drag, return to a remembered start position, and draw an alternate
   * image while its status is STATUS_ALT.
   */
  class ZoneMovable extends Zone {

    static final int STATUS_ALT = 2;
    static final int STATUS_NEUTRAL = 1;
    protected PImage _backgroundAlt;
    protected float _coeff;
    protected int _posInitX;
    protected int _posInitY;
    protected boolean _locked;
    protected int _status;

    ZoneMovable(int id, int posX, int posY, float coeff) {
      super(id, posX, posY, 0, 0, coeff);
      _posInitX = posX;
      _posInitY = posY;
      _locked = false;
      _status = STATUS_NEUTRAL;
    }

    @Override
    public void affiche() {
      if (_status == STATUS_ALT) {
        image(_backgroundAlt, _posX, _posY, _width, _height);
      } else {
        super.affiche();
      }
    }

    public void lock(boolean locked) {
      _locked = locked;
    }

    public boolean isLocked() {
      return _locked;
    }

    public void dynamise() {
      // Moves the zone by the pointer's movement since the previous frame, and only while the
      // pointer is pressed over it and it is unlocked.
      if (mousePressed && sousLeDoigt() && !this.isLocked()) {
        _suivreDoigt();
      }
    }

    protected void _suivreDoigt() {
      int dx = mouseX - pmouseX;
      int dy = mouseY - pmouseY;
      this.move(_posX + dx, _posY + dy);
    }

    public void move(int posX, int posY) {
      _posX = posX;
      _posY = posY;
    }

    public void replace() {
      this.move(_posInitX, _posInitY);
    }

    public void setStatus(int newStatus) {
      _status = newStatus;
    }

    public int getStatus() {
      return _status;
    }

    public void setBackgroundAlt(PImage newImage) {
      _backgroundAlt = newImage;
    }

    public void setPosInitX(int newPosX) {
      _posInitX = newPosX;
    }

    public void setPosInitY(int newPosY) {
      _posInitY = newPosY;
    }

    /**
     * Sets both the current and the initial position, so a later replace returns here.
     */
    public void initPosition(int newPosX, int newPosY) {
      setPosX(newPosX);
      setPosInitX(newPosX);
      setPosY(newPosY);
      setPosInitY(newPosY);
    }

  }

}
