package phone;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in MicroEmulator's Headless host, in this JVM, and plays the user: keys to the
 * canvas on screen, commands and list selections to the screen's own CommandListener.
 */
public final class Phone {

    public interface Condition {
        boolean holds() throws Exception;
    }

    public interface Text {
        String read() throws Exception;
    }

    private static MIDlet midlet;

    /** Shown with a timeout, to tell what the program did meanwhile. */
    public static Object debug;

    private Phone() {
    }

    /** Starts the MIDlet on a screen of the given size, with record stores kept in memory. */
    public static MIDlet start(String midletClass, int width, int height) {
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--resizableDevice",
                String.valueOf(width), String.valueOf(height), midletClass});
        midlet = MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /** True while the MIDlet has not called notifyDestroyed. */
    public static boolean running() {
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + "; on screen: " + describe(current())
                        + (debug == null ? "" : "; " + debug));
            Thread.sleep(20);
        }
    }

    public static String describe(Displayable d) {
        if (d == null)
            return "nothing";
        StringBuffer s = new StringBuffer(d.getClass().getName() + " \"" + d.getTitle() + "\"");
        if (d instanceof List)
            for (int i = 0; i < ((List) d).size(); i++)
                s.append(" [" + ((List) d).getString(i) + "]");
        return s.toString();
    }

    /** Waits until a screen with this title is current. */
    public static Displayable screen(final String title) throws Exception {
        return screen(Displayable.class, title);
    }

    /** Waits until a screen of this kind (List, Form, Alert) with this title is current. */
    public static Displayable screen(final Class kind, final String title) throws Exception {
        waitFor(kind.getName() + " " + title, new Condition() {
            public boolean holds() {
                return kind.isInstance(current()) && title.equals(current().getTitle());
            }
        });
        return current();
    }

    /** Dismisses the alert on screen, as its OK does, and waits for the screen behind it. */
    public static void dismiss() throws Exception {
        final Displayable alert = current();
        listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
        waitFor("the alert to close", new Condition() {
            public boolean holds() {
                return current() != alert;
            }
        });
    }

    /** Index of the first row of the current list that starts with text, or -1. */
    public static int row(String text) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++)
            if (list.getString(i).startsWith(text))
                return i;
        return -1;
    }

    /** Selects the row that starts with text in the current list, as the select key does. */
    public static void select(String text) throws Exception {
        List list = (List) current();
        int i = row(text);
        if (i < 0)
            throw new AssertionError("no row " + text + " in " + describe(list));
        list.setSelectedIndex(i, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
    }

    /** Gives the current screen's command with this label to its listener. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector v = (Vector) commands.invoke(d);
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                listener(d).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + describe(d));
    }

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        return (CommandListener) m.invoke(d);
    }

    /** Every text the source shows from now on, in order, read as often as it can change. */
    public static Vector record(final Text source) {
        final Vector seen = new Vector();
        Thread reader = new Thread() {
            public void run() {
                while (true) {
                    try {
                        String m = source.read();
                        if (m != null && m.length() > 0 && (seen.isEmpty() || !m.equals(seen.lastElement())))
                            seen.addElement(m);
                        Thread.sleep(5);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return seen;
    }

    /** A private field of the program's object, read as the user sees it drawn. */
    public static Object field(Object object, String name) throws Exception {
        Class c = object.getClass();
        while (true) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                if (c == null)
                    throw e;
            }
        }
    }

    /** Presses and releases a key on the canvas on screen. */
    public static void key(int code) throws Exception {
        Canvas canvas = (Canvas) current();
        Method pressed = Canvas.class.getDeclaredMethod("keyPressed", new Class[] {int.class});
        Method released = Canvas.class.getDeclaredMethod("keyReleased", new Class[] {int.class});
        pressed.setAccessible(true);
        released.setAccessible(true);
        pressed.invoke(canvas, new Object[] {new Integer(code)});
        released.invoke(canvas, new Object[] {new Integer(code)});
    }
}
