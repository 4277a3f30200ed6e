import processing.core.PApplet;

public class sketch_dec14a extends PApplet {

int many=6;     // many dogs in the race
Dog [] dogs = new Dog [many];
boolean gameover=false;
  
public void settings() { size(800,650); }

public void setup() {
  
  dogs[0] = new Dog(100,"Rover");
  dogs[1] = new Dog(200,"Fido");
  dogs[2] = new Dog(300,"Pooch");
  dogs[3] = new Dog(400,"Butch");
  dogs[4] = new Dog(500,"Twinkles");
  dogs[5] = new Dog(600,"Spot");
  reset();
}

// sets each dog's position at starter line, gives dog a random width & height, sets dog's color (using R,G,B formula)
public void reset() {
  for (int i=0;i<many;i++) {
    dogs[i].x=50;
    float size = random(50,80);
    dogs[i].w = size;
    // Height is 0 to 10 plus half the width, e.g. size 60 gives a height of 30 to 40.
    dogs[i].h = random(10)+size/2;
    dogs[i].c=color(100+random(150),50+random(50),random(50));
  }
  gameover = false;
}

public void draw() {
  background(150,200,150);
  scene();  // sashes, race track lines, text messages
  help();   // display help menu
  for (int i=0;i<many;i++) dogs[i].show();
  // game over once the leader crosses the right sash
  int lead = leader(dogs,many);
  // Finish test uses the leader's right edge (x+w) against the red sash at width-50, so a long dog
  // can win while its left edge is still well back.
  if (dogs[lead].x+dogs[lead].w>width-50) {
    gameover=true;
    text("G A M E      O V E R", 100, 20);
    text("WINNER IS "+dogs[lead].name, 100, 40);
    dogs[lead].ring();
  }
  else if (key=='d' && dogs[lead].x>50)
    text ("The top dog is "+dogs[lead].name+" at x="+dogs[lead].x, 100, 30);
}

public void scene() {     // draws two sash and several race lines.
  text("D O G     R A C E",width/2-50,10);
  text("CST 112 final exam: J.Q.Sample",10,height-20);
  stroke(0,255,0);    // stroke( ) is for color of lines, you could also use: fill( ) color of shape
  strokeWeight(8);    // width of linear item (no shapes, no text)
  line (50,50,50,600);  
  stroke(255,0,0);
  strokeWeight(8);    
  line (width-50,50,width-50,600);       
  strokeWeight(4);  // quite a thick line;
  stroke(0,0,255);
  for(int i=0;i<many;i++) {
    // Lanes at y=100..600 line up with the dogs' y values, so each dog stands on its own line.
    float laney=100+100*i;
    line(50,laney,width-50,laney);
  }
}

public void help() {
  // text( text_to_be_display, upper-left-x, upper-left-y);
  int line=1;  // allows automatically vertical spacing by increasing "line"
  float x=width-200;
  text("Space-bar to move all dogs",x,12*line++);
  text("click to turn any dog around",x,12*line++);
  text("d to display leader",x,12*line++);
  text("r to restart (with random size & color)",x,12*line++);
}

// given array, returns index with largest x position (the race leader)
public int leader(Dog[] arr, int lim) {
  int winner=0;
  for (int i=0;i<lim;i++) {
    // Strict > keeps the lowest index on ties, so at the start (all x=50) dog 0 is the leader.
    if (arr[i].x>arr[winner].x) winner=i;
  }
  return winner;
}

//clicking on the dog triggers the turnaround
public void mousePressed() {
  for (int i=0;i<many;i++) {
    if (dogs[i].hit(mouseX,mouseY)) {
      dogs[i].turnaround=true;
      // A hit dog moves back between 0 and its width, and can end up left of the green start sash
      // at x=50.
      dogs[i].x-=random(dogs[i].w);  // move left by a random amount
    }
  }
}

// space bar moves every dog forward by a random amount, r restarts
public void keyPressed() {
  if (key == ' ') {   // space-bar allows all the doggies move
    // Once gameover is set, space no longer moves dogs; only 'r' clears it through reset().
    if (!gameover) {
      for (int i=0;i<dogs.length;i++) dogs[i].move();
    }
  }
  if (key=='r') {     // restarts the race
    reset();
  }
}

class Dog {
  float x=50,w,h;  // position, body width and body height
  float y;
  String name;
  int c;   // color
  boolean turnaround=false; // true => facing left
  
  Dog (float yy,String name1) {
    w = random(50,80);  
    h = random(10) + w/2;
    y=yy; name=name1;
  }
  
  //  draws the dog facing right, or facing left after a turnaround
  public void show() {
    float legLength=h/2;
    fill(c);
    noStroke();
    rectMode(CORNERS);
    rect(x,y-h - legLength ,x+w,y-legLength) ;
    float rx=w/3;
    float ry=h/3;
    float leftx=x+5;
    float lefty=y-h+5-legLength;
    if (turnaround) {   // head on the left
      rect(leftx-rx,lefty-ry, leftx, lefty);  // draw head
      stroke(c);
      float rightx=x+w;
      line(rightx,lefty-ry+8, rightx+15,lefty-ry-8);  // draw tail
    }
    else {   // head on the right
      float rightx=x+w;
      rect(rightx ,lefty-ry, rightx+rx,lefty);  // draw head
      stroke(c);
      line(x,lefty-ry+8, x-15,lefty-ry-8);  // draw tail
    }
    fill(0, 0, 150);
    text(name,x,y-h,x+w,y);
    strokeWeight(6);
    stroke(c);
    line(x,y-legLength,x,y);
    line(x+w,y-legLength,x+w,y);
    // second leg of each pair alternates direction with x parity
    if (0==(int)x%2) {
      line(x,y-legLength,x+legLength,y);
      line(x+w,y-legLength,x+legLength+w,y);
    }
    else {
      line(x,y-legLength,x-legLength,y);
      line(x+w,y-legLength,x-legLength+w,y);
    }
  }
  public void move() {
    // Any forward move clears the turnaround, so the dog faces right again after the next
    // space-bar press.
    turnaround = false;
    x+=random(10);
  }
  // true if the point lies inside the dog's body
  public boolean hit (float a,float b) {
    float legLength = h/2;
    // Strict bounds: a click exactly on the body's edge, or on the head, tail or legs, is not a
    // hit.
    if (a>x && a<x+w && b>y-h-legLength && b<y-legLength) return true;
    else return false;
  }
  public void ring() {
    noFill();
    stroke(255,0,0);
    strokeWeight(10);
    ellipse(x+w/2,y-h,w+50,h+50);
  }
} // --------------------------- end of Dog class


 static public void main(String[] passedArgs) {
    PApplet.main(new String[] { "--bgcolor=#D4D0C8", "sketch_dec14a" });
  }
}
