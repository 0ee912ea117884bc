/*
 * Shows an animated icon in the data window while a query runs. onQueryRun and onQueryExplain
 * start a background thread that cycles the scaled frames every 250 ms. onQueryResult and
 * onQueryFail set a stop flag and put the still base frame back. init must run first: it picks the
 * image set from the connection type and builds the scaled copies and the label that the other
 * methods use. Images are rescaled to a square as wide as the label's shorter side whenever that
 * side changes, and start, stop and each tick lock the plugin so they never interleave.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import plugins.IDataWindowPlugin;
import plugins.api.IDataWindow;

/**
 * Plugin that shows an activity animation when a query is running
 */
public class DataWindowActivityAnimation implements IDataWindowPlugin, Runnable {

    /**
     * Images are read as files from plugins/ActivityAnimation under the working directory, not
     * from the classpath.
     */
    private static final File IMAGE_DIR = new File(new File(new File(System.getProperty("user.dir")), "plugins"), "ActivityAnimation");

    /**
     * Unscaled animation frames; cachedFrames holds the same frames scaled to cachedSize, in the
     * same order and with the same length.
     */
    private ImageIcon[] frames;
    private ImageIcon[] cachedFrames;
    private ImageIcon baseFrame;
    private ImageIcon cachedBaseFrame;
    /**
     * Index into cachedFrames, kept in 0..frames.length-1 by the wrap in run.
     */
    private int currentFrame;

    private JLabel comp;
    /**
     * Side in pixels of the square scaled images; starts at 100 to match the label's preferred
     * size.
     */
    private int cachedSize;

    // Volatile: written on the UI thread and read by the animation thread.
    private volatile boolean stopAnimation;
    /** The current query's animation thread; an earlier query's ends at its next tick. */
    private Thread animator;

    @Override
    public void init(IDataWindow idw) {
        // Connection type 2 picks the elephant set and any other value the dolphin set; in the
        // elephant set the base image is also the first animation frame.
        if (idw.getConnectionType() == 2) {
            baseFrame = new ImageIcon(new File(IMAGE_DIR, "elephant.png").getAbsolutePath());
            frames = new ImageIcon[] { new ImageIcon(new File(IMAGE_DIR, "elephant.png").getAbsolutePath()), new ImageIcon(new File(IMAGE_DIR, "elephant-rear.png").getAbsolutePath()) };
        } else {
            baseFrame = new ImageIcon(new File(IMAGE_DIR, "dolphin3.png").getAbsolutePath());
            frames = new ImageIcon[] { new ImageIcon(new File(IMAGE_DIR, "dolphin1.png").getAbsolutePath()), new ImageIcon(new File(IMAGE_DIR, "dolphin2.png").getAbsolutePath()) };
        }

        cachedSize = 100;

        // Must come before the label is built, since the label starts out showing cachedBaseFrame.
        recacheFrames();

        comp = new JLabel(cachedBaseFrame, SwingConstants.CENTER);
        comp.setPreferredSize(new Dimension(100, 100));
    }

    private void recacheFrames() {
        // A zero or negative size leaves the previously scaled images in place.
        if (cachedSize > 0) {
            cachedBaseFrame = new ImageIcon(baseFrame.getImage().getScaledInstance(cachedSize, cachedSize, Image.SCALE_SMOOTH));
            cachedFrames = new ImageIcon[frames.length];
            for (int i = 0; i < frames.length; i++) {
                cachedFrames[i] = new ImageIcon(frames[i].getImage().getScaledInstance(cachedSize, cachedSize, Image.SCALE_SMOOTH));
            }
        }
    }

    /**
     * Each call starts a new thread and replaces animator, so an older thread that is still
     * looping sees it is no longer animator and leaves at its next tick.
     */
    private synchronized void startAnimation() {
        currentFrame = 0;
        stopAnimation = false;

        animator = new Thread(this, "DataWindowActivityAnimation");
        animator.start();
    }

    /**
     * The thread is not interrupted: it sees the flag at its next check, within one 250 ms sleep.
     * Holding the lock lets a tick in progress finish first, so the base frame set here is not
     * overwritten afterwards.
     */
    private synchronized void stopAnimation() {
        stopAnimation = true;

        Dimension componentSize = comp.getSize();
        // Shorter side of the label, e.g. a 120x80 label gives 80-pixel square images.
        int least = componentSize.width < componentSize.height ? componentSize.width : componentSize.height;

        if (least != cachedSize) {
            cachedSize = least;
            recacheFrames();
        }

        comp.setIcon(cachedBaseFrame);
    }

    @Override
    public void run() {
        while (!stopAnimation) {
            // One tick at a time, and none once the query has ended or a newer query has started
            // its own thread: the base frame then stays, and the frame index stays in range.
            synchronized (this) {
                if (stopAnimation || animator != Thread.currentThread()) {
                    break;
                }

                Dimension componentSize = comp.getSize();
                int least = componentSize.width < componentSize.height ? componentSize.width : componentSize.height;

                if (least != cachedSize) {
                    cachedSize = least;
                    recacheFrames();
                }

                comp.setIcon(cachedFrames[currentFrame]);
                comp.repaint();
                // With two frames the index runs 0, 1, 0, 1 and so on.
                currentFrame++;
                if (currentFrame >= frames.length) {
                    currentFrame = 0;
                }
            }

            try {
                // Four ticks per second; an interrupt only ends the sleep early before the flag is
                // checked again.
                Thread.sleep(250);
            } catch (InterruptedException ex) {
            }
        }
    }

    @Override
    public String getPluginName() {
        return "Activity animation";
    }

    @Override
    public String getPluginDescription() {
        return "Show a funny animation when a query is running";
    }

    @Override
    public ImageIcon getPluginIcon() {
        return null;
    }

    @Override
    public Component getWindowComponent() {
        return comp;
    }

    @Override
    public Component getTabComponent() {
        return null;
    }

    @Override
    public void onQueryChange() {
    }

    @Override
    public void onQueryRun() {
        startAnimation();
    }

    @Override
    public void onQueryExplain() {
        startAnimation();
    }

    @Override
    public void onQueryResult() {
        stopAnimation();
    }

    @Override
    public void onQueryFail() {
        stopAnimation();
    }

    @Override
    public void onWindowClose() {
    }

    @Override
    public boolean hasError() {
        return false;
    }

    @Override
    public IDataWindowPlugin clone() {
        // The copy is uninitialised, so init must be called on it before its component or images
        // exist.
        return new DataWindowActivityAnimation();
    }

}
