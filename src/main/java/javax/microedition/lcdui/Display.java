package javax.microedition.lcdui;

public class Display {
}
