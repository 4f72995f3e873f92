/*
 * Builds the launcher window and starts the program from main. main sets the system look and feel,
 * then initSystem picks dataDir, which must happen before the Hibernate session factory is built
 * over an embedded Derby database in that directory. The factory goes to TransactionalAspect
 * before the window is built, so the @Transactional methods behind the buttons have one to use.
 * The window has a painted Decor strip on the left, a logo, and buttons built from SingletonFrame,
 * FileAction and TestUSBAction. An update check runs on its own thread.
 */
package ui;

import data.Response;
import data.SessionInfo;
import data.SubjectInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

import util.CheckForUpdate;

public class UI extends JFrame {

    /**
     * Fill colour of the Decor strip; public, static and not final, so any class can read or
     * replace it.
     */
    public static Color TOVA_BLUE = new Color(5, 42, 85);

    /**
     * Null until initSystem sets it; main reads it straight after to build the database URL.
     */
    public static String dataDir;

    /**
     * Left-hand strip with a preferred size of 100 by 400 whose paint fills a shape with one
     * straight edge and one curved edge.
     */
    class Decor extends JComponent {

        public Decor() {
            setPreferredSize(new Dimension(100, 400));
        }

        @Override
        public void paint(final Graphics g) {
            super.paint(g);
            Rectangle b = getBounds();
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setPaint(TOVA_BLUE);
            // The path runs from top-left along the top edge, curves down to bottom-right with its
            // control point at mid-height on the left edge, then goes back along the bottom and
            // closes. For bounds (0,0,100,400) it runs (0,0) to (100,0), curves through control
            // (0,200) to (100,400), then goes to (0,400).
            GeneralPath p = new GeneralPath();
            p.moveTo(b.x, b.y);
            p.lineTo(b.x + b.width, b.y);
            p.quadTo(b.x, b.y + b.height / 2, b.x + b.width,
                    b.y + b.height);
            p.lineTo(b.x, b.y + b.height);
            p.closePath();
            g2d.fill(p);
        }
    }

    public UI() {
        add(new Decor(), BorderLayout.WEST);
        JPanel main = new JPanel(new BorderLayout());
        // The logo must be on the classpath beside UI, because getResource returns null when it is
        // not.
        URL url = UI.class.getResource("tova_desktop_logo.png");
        main.add(new JLabel(new ImageIcon(url), SwingConstants.CENTER),
                BorderLayout.NORTH);
        {
            JPanel center = new JPanel();
            center.add(new JLabel("New Session with:"));
            Box buttons = Box.createVerticalBox();
            buttons.add(new JButton(new SingletonFrame("New Subject",
                    ViewSubjectFrame.class)));
            buttons
                    .add(new JButton(new SingletonFrame("Existing Subject",
                            SelectSubjectsFrame.class)));
            center.add(buttons);
            main.add(center, BorderLayout.CENTER);
        }
        {
            JPanel bottom = new JPanel();
            Box leftColumn = Box.createVerticalBox();
            leftColumn
                    .add(new JButton(new SingletonFrame("Browse",
                            BrowseSubjectsFrame.class)));
            FileHandler loadHandler = new LoadHandler(this);
            JFileChooser filechooser = new JFileChooser();
            // Multi-selection lets one Import take several files at once, and LoadHandler gets
            // this frame.
            filechooser.setMultiSelectionEnabled(true);
            FileAction load = new FileAction("Import", loadHandler)
                            .setFileChooser(filechooser);
            leftColumn.add(new JButton(load));
            leftColumn.add(new JButton(new SingletonFrame("Help",
                    HelpFrame.class)));
            bottom.add(leftColumn);

            Box rightColumn = Box.createVerticalBox();
            rightColumn.add(new JButton(new SingletonFrame("Preferences",
                    PrefsFrame.class)));
            rightColumn.add(new JButton("Order"));
            rightColumn.add(new JButton(new TestUSBAction(this, "Test USB")));
            bottom.add(rightColumn);
            main.add(bottom, BorderLayout.SOUTH);
        }
        add(main, BorderLayout.CENTER);
    }

    /**
     * Picks the data directory, asking the user whether to use a shared or
     * a private database when that cannot be decided from what exists.
     */
    private static void initSystem() throws Exception {
        String user = System.getProperty("user.home");
        String sys = System.getProperty("os.name");
        String privateDir;
        String sharedDir;
        // os.name must equal "Mac OS X" or "Linux" exactly, or start with "Windows". Any other
        // value throws, so main stops before any database is opened.
        if (sys.equals("Mac OS X")) {
            privateDir = user + "/Library/Application Support/TOVA/data";
            sharedDir = "/Users/Shared/TOVA/data";
        } else if (sys.startsWith("Windows")) {
            privateDir = System.getenv("APPDATA") + "\\TOVA\\data";
            sharedDir = "C:\\TOVA\\data";
        } else if (sys.equals("Linux")) {
            privateDir = user + "/TOVA/data";
            sharedDir = "/var/lib/TOVA/data";
        } else {
            throw new Exception("Unsupported system: " + sys);
        }
        boolean privateExists = new File(privateDir).exists();
        boolean sharedExists = new File(sharedDir).exists();
        // If exactly one directory exists, it is used without asking. Only when both exist or
        // neither exists is the user asked.
        boolean usePrivate = privateExists;
        if (privateExists == sharedExists) {
            Object[] choices = { "Shared", "Private" };
            // Option 0 is Shared and option 1 is Private, with Private as the default. The title
            // reads "Select a database" when both exist and the welcome text when neither does.
            int which = JOptionPane.showOptionDialog(null,
                    "Would you like to use a shared or a private database?",
                    privateExists ? "Select a database" : "Welcome to TOVA!",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, choices, choices[1]);
            // Closing the dialog without choosing aborts startup with an exception.
            if (which == JOptionPane.CLOSED_OPTION) {
                throw new Exception("No database selected!");
            }
            usePrivate = which == 1;
        }
        dataDir = usePrivate ? privateDir : sharedDir;
    }

    public static void main(final String[] args) throws Exception {
        try {
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        } catch (Exception e1) {
            // Keep the default look and feel
        }
        initSystem();
        // A missing directory means a first run. Derby is told to create the database, and
        // Hibernate (hbm2ddl "create") builds the schema; for an existing database hbm2ddl is left
        // empty.
        boolean exists = new File(dataDir).exists();
        String url = "jdbc:derby:" + dataDir + (exists ? "" : ";create=true");

        // Sessions are bound per thread, JDBC batches hold up to 50 statements, three entity
        // classes are mapped, and SubjectTestModel's single instance intercepts session events.
        SessionFactory sessions = new Configuration().setProperty(
                "hibernate.dialect", "org.hibernate.dialect.DerbyDialect")
                .setProperty("hibernate.connection.driver_class",
                        "org.apache.derby.jdbc.EmbeddedDriver").setProperty(
                        "hibernate.connection.url", url).setProperty(
                        "hibernate.hbm2ddl.auto", exists ? "" : "create")
                .setProperty("hibernate.current_session_context_class",
                        "thread").setProperty("hibernate.jdbc.batch_size", "50")
                .addClass(SubjectInfo.class).addClass(SessionInfo.class)
                .addClass(Response.class).setInterceptor(
                        SubjectTestModel.getInstance()).buildSessionFactory();
        TransactionalAspect.aspectOf().setSessionFactory(sessions);

        UI frame = new UI();
        // The update check runs off the calling thread so it does not hold up showing the window.
        new Thread(new CheckForUpdate(frame, false)).start();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // A first argument of "-new" in any letter case opens NewUpdate once the main window is
        // visible.
        if (args.length > 0 && args[0].compareToIgnoreCase("-new") == 0) {
            new NewUpdate(frame);
        }
    }
}
