/*
 * Sets up the applet. init prints three banner strings and then builds the card designer from a
 * properties file fetched from the applet's code base. The UI property picks one of three designer
 * panels. That panel then receives, in this order, the properties, the shared DrawingEditor, its
 * layout, its lists, an optional canvas size and the session id. If any step throws, an error
 * dialog appears and a default designer is built only if none was created yet. On either path the
 * designer is then added to the content pane.
 */
package com.sylaza.designer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import unnamed.DefaultCardDesigner;
import unnamed.DrawingEditor;
import unnamed.FlatCardDesigner;
import unnamed.MenuCardDesigner;
import unnamed.TemplateEditorPanel;

public class DesignerAppletLite extends JApplet {

    public String title = "Brightpaper Card Designer Lite. Version 1.00";
    public String copyright = "Copyright (c) 2003-2004 Brightpaper Ltd.";
    public String website = "http://www.brightpaper.example/";
    public TemplateEditorPanel designer;
    public DrawingEditor model = new DrawingEditor();

    public void start() {

    }

    public void init() {
        System.out.println(title);
        System.out.println(copyright);
        System.out.println(website);

        loadConfiguration();
    }


    public void loadConfiguration() {

        try {
            Properties p = new Properties();

            int port = getCodeBase().getPort() == -1 ? 80 : getCodeBase().getPort();

            String config_url = "http://"+getCodeBase().getHost()+":"+port+getCodeBase().getPath() +"/"+"designer.properties";
            try (InputStream in = new URL(config_url).openStream()) {
                p.load(in);
            }

            // "FL1" and "MN1" pick a designer layout. Any other value falls back to the default
            // designer, and so does a missing one.
            String key = p.getProperty("UI");
            if ("FL1".equals(key)) {
                designer = new FlatCardDesigner();
            } else if ("MN1".equals(key)) {
                designer = new MenuCardDesigner();
            } else {
                designer = new DefaultCardDesigner();
            }

            designer.setProperties(p);
            designer.setCanvas(model);
            designer.layoutComponents();
            designer.initLists();
            designer.setAdvancedMode(false);

            String value = p.getProperty("canvas");
             if (value != null) {
                 // The value must be "width,height". For example, "400,300" gives a 400x300
                 // canvas. A missing second part or a non-numeric part throws and lands in the
                 // catch below.
                 String[] split = value.split(",");

               	 Dimension size = new Dimension(Integer.parseInt(split[0]),Integer.parseInt(split[1]));

                 designer.setCanvasSize(size);
             }

            designer.setSessionId(getParameter("session_id"));

            setBackground(new Color(255,238,238));
            getContentPane().setBackground(new Color(255,238,238));

        }  catch (Exception ex) {

            ex.printStackTrace();

            JOptionPane.showMessageDialog(this, "Could not retrieve applet configuration");

            // Without the settings the default designer shows, with its canvas.
            if (designer == null) {
                designer = new DefaultCardDesigner();
                designer.setCanvas(model);
                designer.layoutComponents();
                designer.setAdvancedMode(false);
            }
        }


        // Runs after both the success and the failure path, and each path leaves designer non-null
        // by this point.
        designer.setFrameContainer(this);

        getContentPane().setLayout(new FlowLayout());
        getContentPane().add(designer);

    }
}
