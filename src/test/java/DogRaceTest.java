/*
 * Drives the real sketch through JUnit: each test starts it in its own window, queues key and
 * mouse presses, waits for drawn frames, then checks the dogs' fields or pixels of the last
 * captured frame. A post hook registered before runSketch copies and counts every frame, so
 * waitFrames can block until queued events have had time to take effect, and dispose ends each
 * run.
 */
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;
import processing.core.PImage;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

// Runs the real sketch in a window (under xvfb-run) and plays it through Processing's event queue.
public class DogRaceTest {
  sketch_dec14a game;
  volatile PImage frame;  // what the last frame showed, copied on the sketch's thread
  /**
   * Incremented only on the sketch's thread, and volatile so the polling loop on the test thread
   * sees each increment.
   */
  volatile int frames;

  /**
   * Processing calls this after each draw once it is registered, keeping frame and frames in step.
   */
  public void post() { frame = game.get(); frames++; }

  @Before public void start() throws Exception {
    game = new sketch_dec14a();
    game.registerMethod("post", this);
    PApplet.runSketch(new String[] { "sketch_dec14a" }, game);
    waitFrames(2);
  }

  @After public void stop() { game.dispose(); }

  /**
   * Waits for n more posted frames, polling every 10 ms and failing after 1000 polls, about ten
   * seconds, if drawing has stopped.
   */
  void waitFrames(int n) throws Exception {
    int end = frames + n;
    for (int i = 0; frames < end; i++) {
      assertTrue("sketch stopped drawing", i < 1000);
      Thread.sleep(10);
    }
  }

  /**
   * Only queues the press; it is handled on the sketch's thread before a later frame.
   */
  void press(char k) { game.postEvent(new KeyEvent(null, 0, KeyEvent.PRESS, 0, k, k)); }

  /**
   * Waiting two frames lets the queued event be handled and drawn before the test reads state.
   */
  void key(char k) throws Exception {
    press(k);
    waitFrames(2);
  }

  void click(float x, float y) throws Exception {
    // Coordinates are truncated to whole pixels, and a single left-button press is sent.
    game.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, (int) x, (int) y, PApplet.LEFT, 1));
    waitFrames(2);
  }

  float[] xs() {
    float[] xs = new float[game.many];
    for (int i = 0; i < game.many; i++) xs[i] = game.dogs[i].x;
    return xs;
  }

  void assertAtStart() {
    for (sketch_dec14a.Dog dog : game.dogs) {
      // With w 60, for example, h must lie between 30 and 40.
      assertEquals(50, dog.x, 0);
      assertTrue(dog.w >= 50 && dog.w <= 80);
      assertTrue(dog.h >= dog.w / 2 && dog.h <= dog.w / 2 + 10);
    }
  }

  sketch_dec14a.Dog lead() { return game.dogs[game.leader(game.dogs, game.many)]; }

  boolean finished() {
    // For example, on the 800-wide window the race ends once x plus w passes 750.
    return lead().x + lead().w > game.width - 50;
  }

  @Test public void startShowsSixNamedDogsOnTheirLanes() {
    assertEquals(800, game.width);
    assertEquals(650, game.height);
    String[] names = { "Rover", "Fido", "Pooch", "Butch", "Twinkles", "Spot" };
    for (int i = 0; i < 6; i++) {
      assertEquals(names[i], game.dogs[i].name);
      // Lanes are 100 apart, so Spot, at index 5, sits at y 600.
      assertEquals(100 + 100 * i, game.dogs[i].y, 0);
    }
    assertAtStart();
  }

  @Test public void spaceMovesEveryDogForwardAndFacesItRight() throws Exception {
    // Turning one dog around first shows that space resets turnaround.
    game.dogs[2].turnaround = true;
    float[] before = xs();
    key(' ');
    for (int i = 0; i < game.many; i++) {
      float step = game.dogs[i].x - before[i];
      assertTrue(step >= 0 && step < 10);
      assertFalse(game.dogs[i].turnaround);
    }
  }

  @Test public void clickOnADogTurnsItAroundAndMovesItBack() throws Exception {
    key(' ');
    key(' ');
    float[] before = xs();
    click(400, 350);  // empty track
    assertArrayEquals(before, xs(), 0);
    for (sketch_dec14a.Dog dog : game.dogs) assertFalse(dog.turnaround);

    sketch_dec14a.Dog fido = game.dogs[1];
    click(fido.x + fido.w / 2, fido.y - fido.h);  // middle of its body
    assertTrue(fido.turnaround);
    float back = before[1] - fido.x;
    // The clicked dog moves back by less than its width and never forward.
    assertTrue(back >= 0 && back < fido.w);
    assertFalse(game.dogs[0].turnaround);
  }

  boolean showsLeader(PImage without) {
    PImage now = frame;
    // Any differing pixel in the strip x 100 to 399, y 18 to 33 counts as something shown.
    for (int x = 100; x < 400; x++)
      for (int y = 18; y < 34; y++)
        if (now.get(x, y) != without.get(x, y)) return true;
    return false;
  }

  @Test public void dShowsTheLeaderOnceItHasLeftTheStartLine() throws Exception {
    PImage before = frame;
    key('d');
    assertFalse("nothing to show at the start line", showsLeader(before));
    // All dogs tie at x 50, so index 0 is expected.
    assertEquals(0, game.leader(game.dogs, game.many));

    for (int i = 0; i < 5; i++) key(' ');
    before = frame;
    key('d');
    assertTrue(showsLeader(before));
    for (sketch_dec14a.Dog dog : game.dogs) assertTrue(dog.x <= lead().x);
  }

  @Test public void gameIsOverWhenTheLeaderPassesTheRedSash() throws Exception {
    // Capped at 300 presses so a race that never ends fails instead of hanging.
    for (int i = 0; i < 300 && !finished(); i++) {
      assertFalse(game.gameover);
      key(' ');
    }
    assertTrue(finished());
    assertTrue(game.gameover);
    sketch_dec14a.Dog lead = lead();
    // top of the red ring round the winner
    assertEquals(game.color(255, 0, 0), frame.get((int) (lead.x + lead.w / 2), (int) (lead.y - lead.h - (lead.h + 50) / 2)));

    float[] before = xs();
    // After game over, space no longer moves any dog.
    key(' ');
    assertArrayEquals(before, xs(), 0);
  }

  @Test public void rRestartsAFinishedRace() throws Exception {
    // All presses are queued without waiting, then two frames are awaited once.
    for (int i = 0; i < 300; i++) press(' ');
    waitFrames(2);
    assertTrue(game.gameover);
    key('r');
    assertFalse(game.gameover);
    assertAtStart();
  }
}
