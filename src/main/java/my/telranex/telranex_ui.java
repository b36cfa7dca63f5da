/*
 * Runs a Swing window that captures a device's text log over TCP into numbered files and an
 * on-screen log, and sends the device filter, settings and info commands. Start, or launch with
 * retry on, creates a LoggingThread on port 58714 and a StatusThread on port 58715. The logging
 * thread writes each received line to the current file and the main text area, rotates files by
 * size, and fills the fields and flags that the menu handlers on the event thread poll for
 * replies. Both threads poll m_bLoggerActive and compare m_lt or m_st with themselves, so Stop and
 * a newer Start end them without interrupting them. Settings and window corners are loaded from
 * vk.xml in the constructor and saved by Exit, the File menu and a shutdown hook, while each
 * dialog is held in m_dialog until one of the callback methods closes it.
 */
package my.telranex;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.text.DefaultCaret;

/**
 * The inner thread classes read and write this frame's fields and widgets directly, so this
 * instance is the shared state between the event thread and the capture threads.
 */
public class telranex_ui extends javax.swing.JFrame {

    /**
     * Set only through SetSocketState. Both capture threads poll it through GetLoggerActive to
     * decide whether to keep running or reconnect.
     */
    private boolean m_bLoggerActive;     // true if the logger is running
    /**
     * Normally a zero-padded three-digit string such as "007". IncrementLogFileNumber parses it,
     * adds one and wraps it past the rotate count.
     */
    private String m_LogFileNumber;      // last log file number used
    private LoggingThread m_lt;     // the logging thread object
    private StatusThread m_st;      // the status thread object
    /**
     * Bit mask sent to the device as lowercase hex after "SetDebugFilters 0x". For example, 1022
     * goes out as "SetDebugFilters 0x3fe". The filter dialog shows bits 0 to 31 as separate
     * settings.
     */
    private int FilterSettings = 1022;     // the filters in effect

    /**
     * Window corners kept as decimal text so they can go straight into SerializeState. They are
     * static so that main can read them after the constructor has loaded them from vk.xml.
     */
    static String topleftx;
    static String toplefty;
    static String bottomrightx;
    static String bottomrighty;

    /**
     * Creates new form telranex_ui
     */
    public telranex_ui() {
        // this hook gets called when the application closes
        MyShutdownHook shutdownHook = new MyShutdownHook();
        // The hook calls WriteSerialization when the JVM exits, and System.exit also triggers it,
        // so on the Exit paths settings are written twice.
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        
        
        // Must run before the settings are loaded, because SetLogFileNumber writes into
        // jTextField5 and sets the frame title.
        initComponents();
        m_bLoggerActive = false;
        jButton3.setEnabled(false);
        // The counter and its field start at zero on each launch and are not saved to vk.xml.
        numCrashes = 0;
        jTextField6.setText("0");
        // try to read serialized args, so that the test below sees the saved retry choice
        if(ReadSerialization()==false){
            // no saved state: fall back to defaults. With no readable vk.xml, logs go to
            // "<install path>logs" and numbering restarts from "000".
            m_LogFileNumber = "000";
            SetLogPath(GetInstallPath()+"logs");
        }
        // m_retry defaults to true, so with no readable vk.xml logging starts by itself as soon as
        // the window is built.
        if(m_retry){
            // enable/disable buttons; the state is on before run() reaches its connect test
            SetSocketState(true);
            m_lt = new LoggingThread();
            m_lt.start();
            m_st = new StatusThread();
            m_st.start();
            // delay to allow it to get started
            try {
                // WriteSocket does nothing while m_out is still null, so the filter command below
                // reaches the device only if the socket opened within this pause. run() sends the
                // filters again after each connect anyway.
                Thread.sleep(100L);
            } catch (InterruptedException ie) {}
            // apply current filter settings
            m_lt.WriteSocket("SetDebugFilters 0x"+Integer.toHexString(FilterSettings));
        }
    }



    /**
     * The main log is jTextArea2 and the PH log is jTextArea1.
     */
    public JTextArea GetMainLogArea(){
        // The logging thread captures these areas once in its constructor, so replacing the
        // widgets later would not redirect an already-running thread.
        return jTextArea2;
    }
    public JTextArea GetPhLogArea(){
        return jTextArea1;
    }
    public JScrollPane GetScrollPane(){
        return jScrollPane2;
    }

    public boolean GetLoggerActive(){
        return m_bLoggerActive;
    }

    /**
     * Read again on every connection attempt, so an edited address takes effect on the next
     * connect or retry without restarting.
     */
    public String GetVciIP(){
        return jTextField2.getText();
    }
    public void SetVciIP(String in){
        jTextField2.setText(in);
    }

    public String GetLogPath(){
        return m_logPath;
    }
    public void SetLogPath(String in){
        m_logPath = in;
    }
    public String GetLogSize(){
        return m_logSize;
    }
    public void SetLogSize(String in){
        m_logSize = in;
    }
    public String GetLogRotate(){
        return m_logRotate;
    }
    public void SetLogRotate(String in){
        m_logRotate = in;
    }
    /**
     * The flag is encoded as one of two fixed strings because that is the form stored in vk.xml
     * and compared by both capture threads.
     */
    public String GetRetry(){
        if(m_retry){
            return "RetrySelected";
        }
        else {
            return "RetryNotSelected";
        }
     }
    public void SetRetry(String in){

        // Any text other than "RetrySelected" clears the flag, and a null argument throws
        // NullPointerException, which ReadSerialization catches.
        if(in.equals("RetrySelected")){
            m_retry = true;
        }
        else {
            m_retry = false;
        }
    }
    public String GetLogFileNumber(){
        return m_LogFileNumber;
    }
    public void SetLogFileNumber(String _logfilenum){
        // An empty string becomes "000". Other text is kept as given without padding, so "5" names
        // the file "vklog-5.txt" until IncrementLogFileNumber reformats it.
        if(_logfilenum.length()==0){
            m_LogFileNumber = "000";
        }
        else{
            m_LogFileNumber = _logfilenum;
        }
        // The name shown here is the plain pattern, even when a tag has opened a file with a
        // prefixed name.
        String name = "vklog-"+m_LogFileNumber+".txt";
        jTextField5.setText(name);
        // can update name of log file without having to wait for the capture thread to create it.
        setTitle("vk logger - "+GetLogPath()+"/"+name);
    }
    /**
     * m_logSize counts millions of bytes. "10" gives 10,000,000, and non-numeric text falls back
     * to 100, giving 100,000,000.
     */
    public int GetMaxFileSize(){
        int size = 100;
        try {
            size = Integer.parseInt(m_logSize);
        } catch(NumberFormatException nfe){
            size = 100;
        }

        return size*1000000;
    }
    public void SetFilters(String _filters){
        // Parses hex without a prefix, so "3fe" gives 1022. Invalid text throws
        // NumberFormatException, which ends ReadSerialization with false.
        FilterSettings = Integer.parseInt(_filters, 16);
        // no need to update the capture thread, because each time it connects to the logger
        // it sends the current value of FilterSettings.
    } 

    /**
     * Gives lowercase hex with no "0x", the same form SetFilters reads back and run() prefixes
     * with "0x".
     */
    public String GetFilters(){
        return Integer.toHexString(FilterSettings);
    }
    
    // position and size methods
    public void SetPositionAndSize(String _topleftx, String _toplefty,
                    String _bottomrightx,String _bottomrighty){
        // Stored unchecked. main parses them later and falls back to default bounds if any is
        // missing or not a number.
        topleftx = _topleftx;
        toplefty = _toplefty;
        bottomrightx = _bottomrightx;
        bottomrighty = _bottomrighty;
    }
    public void GetPositionAndSize(){
        // Reads from the static vk frame. With x=100, y=50, width 600 and height 400 it stores the
        // corners 100, 50, 700 and 450.
        Rectangle r = vk.getBounds();

	topleftx = Integer.toString(r.x);
	toplefty = Integer.toString(r.y);
        bottomrightx = Integer.toString(r.x+r.width);
        bottomrighty = Integer.toString(r.y+r.height);
    }
    
    
    
    
    // enable/disable Start and Stop buttons
    public void SetSocketState(boolean _state){
        // Start is enabled exactly when the logger is inactive and Stop when it is active, so the
        // buttons mirror the flag that the threads poll.
        if(_state==true){
            m_bLoggerActive = true;
            jButton2.setEnabled(false);
            jButton3.setEnabled(true);
        }
        else{
            m_bLoggerActive = false;
            jButton2.setEnabled(true);
            jButton3.setEnabled(false);
        }
    }
    
    /**
     * Callback from the filter dialog, where set false means the dialog was cancelled. A running
     * thread gets the new mask at once, otherwise run() sends it after the next connect. m_dialog
     * is closed in both cases.
     */
    public void SetFilterSettings(boolean set, int filter){
        if(set==true){
            FilterSettings = filter;
            if(m_lt!=null){
                m_lt.WriteSocket("SetDebugFilters 0x"+Integer.toHexString(FilterSettings));
            }
        }
        // kill the pane
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }

    /**
     * Closes the properties dialog and changes nothing in this class.
     */
    public void SetProperties(){
        // kill the pane
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }
    
    /**
     * When addTextToFile is true the text is written into the current file and shown on the
     * display. When it is false a new tagged file is opened first, and a note naming the prefix is
     * logged instead.
     */
    public void SetTag(boolean set, boolean addTextToFile, String str){
        // With no logging thread yet (logging never started) there is no file to tag.
        if(set==true && m_lt!=null){
            if(addTextToFile == false){
                // Without file tagging, the tag starts a new file named "<tag>-vklog-NNN.txt",
                // and the raw tag is also shown on the display.
                m_lt.TestAndRotateLogFile(true, str);
                
                // Separates the raw tag from the surrounding log lines with blank lines on the
                // display.
                m_lt.AppendToDisplay(m_lt.m_endofline+str+m_lt.m_endofline+m_lt.m_endofline);
                
                str = "Prepended log file name with string: "+str;
            }
            
            try {
                // m_fileout is still null when no log file has opened, and in that case the note
                // goes only to the display.
                if(m_lt.m_fileout!=null){
                    m_lt.m_fileout.write(m_lt.m_endofline+str+m_lt.m_endofline+m_lt.m_endofline);
                    m_lt.m_fileout.flush();
                }
            } catch (IOException ioe){
                m_lt.AppendToDisplay(m_lt.m_endofline+"Failed to write user comment to the log"+m_lt.m_endofline+m_lt.m_endofline);
            }
            // add the tag to the log display
            m_lt.AppendToDisplay(m_lt.m_endofline+str+m_lt.m_endofline+m_lt.m_endofline);
         }
        // kill the pane
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }

    /**
     * Set by the logging thread when the settings reply arrives. The device-settings menu handler
     * clears it through RequestDeviceSettings and then polls it.
     */
    private boolean m_bDeviceSettingsReceived = false;
    /**
     * Reply payload from CheckForStatusCmd, passed to the device-settings dialog.
     */
    public String m_DeviceSettings;
    /**
     * The request keyword sent to the device and the keyword searched for in incoming lines to
     * recognise its reply.
     */
    private String m_str_DeviceSettingsReq = "RequestDeviceSettings";
    private String m_str_DeviceSettingsRep = "RequestedDeviceSettings";
    int m_iDeviceSettings = 0;
    /**
     * Same handshake as the device settings, used by the version-info menu item.
     */
    private boolean m_bVersionInfoReceived = false;
    public String m_strVersionRequest = "RequestVersionInfo";
    public String m_strVersionReply = "RequestedVersionInfo";        
    public String m_strVersionInfo;
    
    /**
     * The flag is cleared before the request is sent, so an earlier reply cannot satisfy the
     * caller's wait.
     */
    public void RequestDeviceSettings(){
        // clear the flag
        m_bDeviceSettingsReceived = false;
       // request settings
        if(m_lt!=null){
            m_lt.WriteSocket(m_str_DeviceSettingsReq);
        }
    }

    /**
     * Clears the flag first for the same reason as RequestDeviceSettings. Without a logging thread
     * nothing is sent, and the caller's wait times out.
     */
    public void RequestVersionInfo(){
        m_bVersionInfoReceived = false;
        if(m_lt!=null){
            m_lt.WriteSocket(m_strVersionRequest);
        }
    }
    
    // called then the user has changed the settings via the 'set devices status ui'
    public void SetDeviceSettings(boolean set, int vals){
        // vals is sent as hex, so 255 goes out as "SetDeviceSettings 0xff". Without a logging
        // thread the values are dropped and the dialog still closes.
        if(set == true){
            if(m_lt != null){
                m_lt.WriteSocket("SetDeviceSettings 0x"+Integer.toHexString(vals));
            }
        }
        
        // kill the pane
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPanel2 = new javax.swing.JPanel();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jTextField2 = new javax.swing.JTextField();
        jButton7 = new javax.swing.JButton();
        jTextField6 = new javax.swing.JTextField();
        jLabel6 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jTextField5 = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        jProgressBar1 = new javax.swing.JProgressBar();
        jButton4 = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea2 = new javax.swing.JTextArea();
        jButton5 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButton6 = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenu4 = new javax.swing.JMenu();
        jMenuItem10 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem8 = new javax.swing.JMenuItem();

        // Closing the window exits the JVM, which still runs the shutdown hook, so settings are
        // saved on that path too.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("vk logger controls");
        setMinimumSize(new java.awt.Dimension(100, 150));

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("vk logger controls"));

        jButton2.setText("Start Logging");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setText("Stop Logging");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jLabel2.setText("VCI IP Address");

        jTextField2.setText("192.168.171.30");

        jButton7.setText("Tag Log");
        jButton7.setActionCommand("TagLog");
        jButton7.setPreferredSize(new java.awt.Dimension(62, 40));
        jButton7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jButton7MouseEntered(evt);
            }
        });
        jButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton7ActionPerformed(evt);
            }
        });

        // Placeholder text that the constructor replaces with "0" immediately after this method.
        jTextField6.setText("jTextField6");

        jLabel6.setText("Crashes");

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jTextField5.setEditable(false);
        // Replaced by SetLogFileNumber when saved settings load or a file opens.
        jTextField5.setText("vklog-001.txt");

        jLabel5.setText("Log File");

        jProgressBar1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jProgressBar1MouseEntered(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jProgressBar1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField5, GroupLayout.DEFAULT_SIZE, 129, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jProgressBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton3))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(23, 23, 23)
                        .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(19, 19, 19))
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(102, 102, 102)
                .addComponent(jButton7, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 117, Short.MAX_VALUE)
                .addComponent(jLabel6)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addGap(102, 102, 102))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButton2)
                            .addComponent(jButton3)))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton7, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jButton4.setText("Exit");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jTextArea2.setColumns(20);
        jTextArea2.setRows(5);
        jTextArea2.setMaximumSize(new java.awt.Dimension(1920, 1200));
        jTextArea2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jTextArea2MouseEntered(evt);
            }
        });
        jScrollPane2.setViewportView(jTextArea2);

        jButton5.setText("Clear Main Log");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jTextArea1MouseEntered(evt);
            }
        });
        jScrollPane1.setViewportView(jTextArea1);

        jButton6.setText("Clear PH Log");
        jButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton6ActionPerformed(evt);
            }
        });

        jMenu1.setText("File");

        jMenuItem1.setText("Exit");

        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("System.exit(0)"), jMenuItem1, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");

        jMenuItem4.setText("Cut");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem4);

        jMenuItem5.setText("Copy");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem5);

        jMenuItem6.setText("Paste");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem6);

        jMenuItem7.setText("Select All");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem7);

        jMenuBar1.add(jMenu2);

        jMenu4.setText("Settings");

        jMenuItem10.setText("Logger Properties");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem10);

        jMenuItem2.setText("Filter Settings");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem2);

        jMenuItem3.setText("Set Devices Status Items");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem3);

        jMenuBar1.add(jMenu4);

        jMenu3.setText("Help");

        jMenuItem8.setText("M-VCI Info");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem8);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton5, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)
                    .addComponent(jButton6, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(jButton4)
                .addContainerGap())
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton5)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton6))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton4))
                .addGap(0, 0, 0))
        );

        // Activates the bindings added to the group above.
        bindingGroup.bind();

        // Sizes the frame to its preferred size, which main uses when no saved bounds can be
        // parsed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Saves first, because System.exit ends the program before any later code could run.
     */
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        WriteSerialization();
        System.exit(0);
    }//GEN-LAST:event_jButton4ActionPerformed

    /**
     * The check on m_bLoggerActive keeps a second click from starting extra threads while one
     * session is still marked active.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        // only let a socket be created of there is no other connection or pending connection
        if(m_bLoggerActive==false){
            // A new thread is created on every Start. An earlier thread stops on its own once it
            // sees the logger inactive or a newer thread in m_lt and m_st. The active flag is set
            // before start(), so that the thread applies the Retry setting.
            SetSocketState(true);
            m_lt = new LoggingThread();
            m_lt.start();
            m_st = new StatusThread();
            m_st.start();
            // apply current filter settings
            m_lt.WriteSocket("SetDebugFilters 0x"+Integer.toHexString(FilterSettings));
            // Clears the main log display for the new session. The PH log is left as it was.
            m_lt.m_txt.setText("");
        } 
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * Stop leaves files and sockets to the threads, which close them in their own cleanup.
     */
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // Only the flag changes here. The logging thread reacts after its next received line, a
        // closed socket or, while it retries, its next 5 s wait.
        SetSocketState(false);
    }//GEN-LAST:event_jButton3ActionPerformed

    private void jDoDeviceIDControl(java.awt.event.ActionEvent evt) {
    }
    
    /**
     * Same save-then-exit path as the Exit button.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        WriteSerialization();
        System.exit(0);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    /**
     * Builds a fresh filter dialog on each use and stores it in m_dialog, where SetFilterSettings
     * later closes it.
     */
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
                // set up a dialog
        m_dialog = new JDialog();
        m_dialog.setTitle("Log Filter Settings");
        
        // set filters
        SetFilters f = new SetFilters();
        
        f.setVisible(true);
        
        // Copies each bit of the mask into the matching setting. With 1022 (binary 1111111110),
        // settings 1 to 9 are on and setting 0 is off.
        for(int i=0; i<32; i++){
            int val = 1<<i;
            if((FilterSettings & val)==(val)){
                f.SetFilterSetting(i, true);
            }
            else {
                f.SetFilterSetting(i, false);
            }
        }
        //Add content to the window.
        m_dialog.add(f);
        //Display the window.
        Rectangle r = super.getBounds();
        // Centres the dialog over the main frame. For a frame at x=100 and 600 wide with a
        // 200-wide dialog, x becomes 100+300-100=300.
        m_dialog.setBounds(r.x+r.width/2-f.preferredSize().width/2, 
                           r.y+r.height/2-f.preferredSize().height/2,
                           f.preferredSize().width, f.preferredSize().height);
        // Being application-modal, setVisible(true) blocks this handler until a callback disposes
        // the dialog.
        m_dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        m_dialog.setVisible(true);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    /**
     * Assigned in main. GetPositionAndSize reads the bounds from it.
     */
    public static telranex_ui vk;
    public MyShutdownHook shutdownHook;

    /**
     * Derives the folder used for vk.xml and the default log path from the location of this
     * class's code source.
     */
    public String GetInstallPath(){
        String m_endofline = System.getProperty("line.separator");
        String decodePath;
    	try { 
          String path = telranex_ui.class.getProtectionDomain().getCodeSource().getLocation().getPath();
          System.out.println("path "+path+m_endofline);
          // URL-decodes the location, so an escaped "%20" becomes a space before the path is used
          // as a file name.
          decodePath = java.net.URLDecoder.decode(path, "UTF-8");
          System.out.println("decodePath "+decodePath+m_endofline);
          // Drops the last 13 chars, and on Windows the first char (the leading "/" of "/C:/...").
          // The result ends just before a 13-char trailing name. Any failure returns "", so vk.xml
          // and logs resolve against the working directory.
          decodePath = decodePath.substring(System.getProperty("os.name").contains("Windows") ? 1 : 0, decodePath.length()-13);
          System.out.println("decodePath "+decodePath+m_endofline);
          
          return decodePath;
        }
        catch(UnsupportedEncodingException uee){
            return "";
        }
        catch(Exception e){
            return "";
        }
    }
    
    /**
     * Saves settings and window corners to vk.xml in the install folder. A missing or unwritable
     * folder gives FileNotFoundException and a false return, with nothing saved.
     */
    public boolean WriteSerialization(){
        String m_endofline = System.getProperty("line.separator");
         String decodePath = GetInstallPath() + "vk.xml";
          
        try {
            // write out the state, serialized
            System.out.println("decodePath "+decodePath+m_endofline);
            FileOutputStream os = new FileOutputStream( decodePath );
            
            XMLEncoder e = new XMLEncoder( os );

            // Refreshes the static corner strings from the live frame so the saved bounds match
            // the window at exit.
            GetPositionAndSize();
            
            // Builds the saved object from the same getters whose setters ReadSerialization calls,
            // so each value round-trips in its text form.
            SerializeState s = new SerializeState(GetVciIP(), GetLogPath(), GetLogSize(), GetLogRotate(), GetRetry(), GetLogFileNumber(),
                                                  GetFilters(), topleftx, toplefty, bottomrightx, bottomrighty);

            e.writeObject(s);
            e.close();
            
            return true;
        } catch (java.io.FileNotFoundException fnfe){
            return false;
        }
    }

    /**
     * Loads vk.xml and applies it through the setters. Any exception, including a missing file,
     * returns false so the constructor uses its defaults.
     */
    public boolean ReadSerialization(){
        String m_endofline = System.getProperty("line.separator");
        System.out.println("ReadSerialization! ");

        try {    
            String decodePath = GetInstallPath() + "vk.xml";

            // read back in
            System.out.println("decodePath "+decodePath+m_endofline);
            // The install folder is taken from GetInstallPath, so the file is found next to the
            // code location and not in the working directory.
            FileInputStream is = new FileInputStream( decodePath );
            
            XMLDecoder e = new XMLDecoder( is );
            
            // Setters run in order, so a failure partway (for example a bad hex filter) leaves
            // earlier fields applied and returns false.
            SerializeState s = (SerializeState)e.readObject();
            SetVciIP(s.getServerID());
            // The path must be set before SetLogFileNumber, since that method puts GetLogPath into
            // the window title.
            SetLogPath(s.getLogPath());
            SetLogSize(s.getLogSize());
            SetLogRotate(s.getRotate());
            SetRetry(s.getRetry());
            SetLogFileNumber(s.getLastLogFile());
            SetFilters(s.getFilters());
            SetPositionAndSize(s.getTopLeftX(), s.getTopLeftY(), 
                           s.getBottomRightX(), s.getBottomRightY());

            e.close();
            
            return true;
        } catch (Exception e){
            return false;
        }
    }


    /**
     * Holds only the most recently opened dialog. Every close callback acts on whatever is stored
     * here.
     */
    private JDialog m_dialog;
    /**
     * Counts the times the logging thread saw the device close its socket, and is shown in
     * jTextField6.
     */
    public int numCrashes;
    
    /**
     * Sends the request, then waits on the event thread for the logging thread to set
     * m_bDeviceSettingsReceived. With no logging thread nothing is sent and the wait ends in a
     * warning.
     */
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        // request settings
        RequestDeviceSettings();
        
        // set up a delay...
        int timeout = 3000;
        int times = 0;
        boolean failed = false;
        // Sleeps 1 ms per pass. The test times>timeout allows 3001 passes, so the wait is at least
        // about 3 seconds before the warning.
        while(!m_bDeviceSettingsReceived){
            try{
                Thread.sleep(1);
            }
            catch(InterruptedException e){
                System.out.println("awakened prematurely");
            }
            times++;
            if(times>timeout){
                failed = true;
                break;
            }
        }
        
        if(failed==true){
            DisplayWarning("Failed to contact M-VCI for device setting info");
        }
        else{
            // set up a dialog
            m_dialog = new JDialog();
            m_dialog.setTitle("Device Settings");

            // set devices settings dialog
            SetDeviceStatus p = new SetDeviceStatus();
            // m_DeviceSettings was filled by CheckForStatusCmd before the flag was set.
            p.SetSettings(m_DeviceSettings);
            //Add content to the window.
            m_dialog.add(p);
            //Display the window.
            Rectangle r = super.getBounds();
            m_dialog.setBounds(r.x+r.width/2-p.preferredSize().width/2, 
                               r.y+r.height/2-p.preferredSize().height/2,
                               p.preferredSize().width, p.preferredSize().height);

            m_dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            m_dialog.setVisible(true);
        }
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    /**
     * Clears only the display. The log file on disk keeps everything written so far.
     */
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        jTextArea2.setText("");
    }//GEN-LAST:event_jButton5ActionPerformed

    /**
     * The Edit menu items act only on the main log area, never on the PH log.
     */
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        jTextArea2.cut();
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem5ActionPerformed
        jTextArea2.copy();
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem6ActionPerformed
        jTextArea2.paste();
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem7ActionPerformed
        jTextArea2.selectAll();
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    /**
     * Same request-and-poll pattern as the device-settings item, waiting on
     * m_bVersionInfoReceived.
     */
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem8ActionPerformed
        // set up a delay...
        int timeout = 3000;
        int times = 0;
        boolean failed = false;
        
        // request info
        RequestVersionInfo();
        
        while(!m_bVersionInfoReceived){
            try{
                Thread.sleep(1);
            }
            catch(InterruptedException e){
                System.out.println("awakened prematurely");
            }
            times++;
            if(times>timeout){
                failed = true;
                break;
            }
        }

        if(failed==true){
            DisplayWarning("Failed to contact M-VCI for version info");
        }
        else{
            // set up a dialog
            m_dialog = new JDialog();
            m_dialog.setTitle("M-VCI Help");

            // M-VCI version info dialog
            VersionInfo p = new VersionInfo();
            p.setVisible(true);
            // m_strVersionInfo is the reply text after the keyword, as cut out by
            // CheckForStatusCmd.
            p.SetVersionInfo(m_strVersionInfo);

            //Add content to the window.
            m_dialog.add(p);

            //Display the window.
            Rectangle r = super.getBounds();
            m_dialog.setBounds(r.x+r.width/2-p.preferredSize().width/2, 
                     r.y+r.height/2-p.preferredSize().height/2,
                               p.preferredSize().width, p.preferredSize().height);
            m_dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            m_dialog.setVisible(true);
        }
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    private void jButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton6ActionPerformed
        jTextArea1.setText("");
    }//GEN-LAST:event_jButton6ActionPerformed

    /**
     * Opens the tag dialog as the stored m_dialog, which SetTag closes.
     */
    private void jButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton7ActionPerformed
        m_dialog = new JDialog();
        m_dialog.setTitle("Tag Log");
        jTagLog p = new jTagLog();
        p.setVisible(true);
        //Add content to the window.
        m_dialog.add(p);
        //Display the window.
        Rectangle r = super.getBounds();
        m_dialog.setBounds(r.x+r.width/2-p.preferredSize().width/2, 
                           r.y+r.height/2-p.preferredSize().height/2,
                           p.preferredSize().width, p.preferredSize().height);
        m_dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        m_dialog.setVisible(true);
    }//GEN-LAST:event_jButton7ActionPerformed

    /**
     * Opens the properties dialog as the stored m_dialog, which SetProperties closes.
     */
    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem10ActionPerformed
        // set up a dialog
        m_dialog = new JDialog();
        m_dialog.setTitle("Logger Properties");

        // logger properties dialog
        Properties p = new Properties();
        p.setVisible(true);
        
        //Display the window.
        Rectangle r = super.getBounds();

        //Add content to the window.
        m_dialog.add(p);
        m_dialog.setBounds(r.x+r.width/2-p.preferredSize().width/2, 
                           r.y+r.height/2-p.preferredSize().height/2,
                           p.preferredSize().width, p.preferredSize().height);
        m_dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        m_dialog.setVisible(true);
    }//GEN-LAST:event_jMenuItem10ActionPerformed

    /**
     * The tooltip is set on the first hover instead of in initComponents, and each later hover
     * sets it again.
     */
    private void jProgressBar1MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jProgressBar1MouseEntered
        jProgressBar1.setToolTipText("<html>This control shows how 'full' the current log file is.<br>The main log display (below) will clear when the log file <br>is full and a new log file is opened.</html>");
    }//GEN-LAST:event_jProgressBar1MouseEntered

    private void jButton7MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jButton7MouseEntered
        jButton7.setToolTipText("<html>Enter text into the current log (e.g. 'start engine test'),or <br> start a new log file with a specific name.</html>");
    }//GEN-LAST:event_jButton7MouseEntered

    private void jTextArea1MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextArea1MouseEntered
        jTextArea1.setToolTipText("PH log: lists each ph and pp used.");
    }//GEN-LAST:event_jTextArea1MouseEntered

    private void jTextArea2MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTextArea2MouseEntered
        jTextArea2.setToolTipText("Main log: this control echos the content of the captured log file.");
    }//GEN-LAST:event_jTextArea2MouseEntered

    /**
     * Uses its own local dialog rather than m_dialog, so a warning does not replace the dialog
     * that a callback would close. The Info panel receives the dialog through SetFrame.
     */
    private void DisplayWarning(String warnStr){
        Info i = new Info();
        i.SetText(warnStr);
        
        JDialog dialog = new JDialog();
        Rectangle r = super.getBounds();
        i.SetFrame(dialog);
        
        dialog.add(i);
        dialog.setBounds(r.x+r.width/2-i.preferredSize().width/2, 
                           r.y+r.height/2-i.preferredSize().height/2,
                           i.preferredSize().width, i.preferredSize().height);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setVisible(true);
    }
    
    /**
     * Closes the dialog stored in m_dialog, as SetProperties and the other callbacks do.
     */
    public void CloseVersionBox(){
        m_dialog.setVisible(false);
        m_dialog.dispose();
    }    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
         //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        java.awt.EventQueue.invokeLater(new Runnable() {

            // Runs on the event dispatch thread, so the constructor, and any capture threads it
            // starts, begin there.
            public void run() {
                 
                // The constructor reads the saved settings; the window bounds are applied here.
                vk = new telranex_ui();

                Rectangle r = vk.getBounds();
                
                try{
                    // Rebuilds the bounds from the two corners. "100", "50", "700" and "450" give
                    // x=100, y=50, width 600 and height 400.
                    r.x = Integer.parseInt(topleftx);
                    r.y = Integer.parseInt(toplefty);
                    r.width = Integer.parseInt(bottomrightx)-Integer.parseInt(topleftx);
                    r.height = Integer.parseInt(bottomrighty)-Integer.parseInt(toplefty);
                }
                catch(Exception e){
                    // Reached when no settings were loaded, since parsing a null corner throws, or
                    // when any corner is not a number. The window then opens at 100,100 at its
                    // packed size.
                    r.x = 100;
                    r.y = 100;
                    r.width = vk.preferredSize().width;
                    r.height = vk.preferredSize().height;
                }
                
                vk.setBounds(r);
                vk.setVisible(true);

                }
        });
    }
    


    
    /////////////////////////////////////////////////////////////////////////////
    // when the app is closed this method is called.
    //
    public void shutdown(){
        // Runs on the hook's thread during JVM exit, after the window may already be closing.
        WriteSerialization();

    }
    
    /**
     * A plain Thread subclass, registered once in the constructor, whose run only delegates to
     * shutdown.
     */
    private class MyShutdownHook extends Thread {
        public void run(){
            shutdown();
        }
    }        
    


    /////////////////////////////////////////////////////////////////////////////
    // Members    
    private String m_logSize = "10";
    private String m_logPath;
    /**
     * Highest file number before wrapping. With "20" the files cycle through 001 to 020.
     */
    private String m_logRotate = "20";
    /**
     * Default is on, which makes the constructor start logging when no vk.xml is read.
     */
    private boolean m_retry = true;
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton2;
    /**
     * Stop button. SetSocketState enables it only while the logger is active.
     */
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    /**
     * Tag Log button, which opens the dialog whose result arrives in SetTag.
     */
    private javax.swing.JButton jButton7;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    /**
     * Shows how full the current log file is, updated by TestAndRotateLogFile after each line.
     */
    private javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JTextArea jTextArea2;
    /**
     * Device address field, read by both threads on every connect attempt.
     */
    private javax.swing.JTextField jTextField2;
    /**
     * Shows the name of the current numbered log file.
     */
    private javax.swing.JTextField jTextField5;
    /**
     * Shows numCrashes, written from the logging thread.
     */
    private javax.swing.JTextField jTextField6;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
 
    class LoggingThread extends Thread {

        /**
         * Command and log connection on port 58714. It is replaced on each reconnect and closed in
         * run()'s finally block.
         */
        Socket m_requestSocket;
        BufferedWriter m_out;
        BufferedReader m_in = null;
        JTextArea m_txt;  
        JTextArea m_txt2;  
        DateToTimestamp m_ds;
        String m_endofline;
        /**
         * Current log file writer, shared with the event thread through SetTag. run() and
         * TestAndRotateLogFile write it under this thread object's lock.
         */
        BufferedWriter m_fileout;
        FileWriter m_fstream;
        /**
         * Kept so TestAndRotateLogFile can read the file's size on disk after each line.
         */
        File   m_file;
        DefaultCaret m_caret;
                
         /**
          * Runs on the caller's thread, normally the event thread, before start().
          */
         public LoggingThread(){
            m_txt = GetMainLogArea();
            m_txt2 = GetPhLogArea();
            m_caret = (DefaultCaret)m_txt.getCaret();
            // ALWAYS_UPDATE makes the caret follow appended text even when the append comes from
            // this non-event thread, which keeps the main log scrolled to the end.
            m_caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            m_ds = new DateToTimestamp();
            m_endofline = System.getProperty("line.separator");
        }

	/**
	 * Connects to the address in jTextField2. On failure the first attempt prints the error text
	 * and retries print only a dot, so a long outage shows as a row of dots.
	 */
	private boolean OpenSocket(boolean _retry)
	{
            try {
                m_requestSocket = new Socket(GetVciIP(), 58714);
                m_in = new BufferedReader(new InputStreamReader(m_requestSocket.getInputStream()));
                m_out = new BufferedWriter(new OutputStreamWriter(m_requestSocket.getOutputStream()));

                return true;

            } catch (SocketException socEx){
                if(_retry==false){
                    AppendToDisplay(socEx.getMessage());
                }
                else {
                    AppendToDisplay(".");
                }                

                return false;

            } catch (UnknownHostException unknownHost) {
                if(_retry==false){
                    AppendToDisplay(unknownHost.getMessage());
                }
                else {
                    AppendToDisplay(".");
                }                
                return false;

            } catch (IOException ioException) {
                if(_retry==false){
                    AppendToDisplay("logger failed (1)\n");
                }
                else {
                    AppendToDisplay(".");
                }                
                // Only this branch prints a stack trace. ConnectException is a SocketException and
                // so is handled by the first branch.
                ioException.printStackTrace();

            }
        	
		return false;
	}
	
	/**
	 * Sends the string as given, with no line terminator, and does nothing before the socket
	 * opens. Called from the event thread as well as from run().
	 */
	public void WriteSocket(String str){
            
            try {
                if(m_out!=null){
                    m_out.write(str);
                    m_out.flush();
                }
            } catch(IOException ioe){
                AppendToDisplay("Failed to write to socket");
            }
	}
        
        /**
         * "019" with rotate "20" becomes "020", and "020" becomes "001" because 21 is above 20.
         * Non-numeric text throws NumberFormatException.
         */
        public void IncrementLogFileNumber() {
            // auto increment log file
            int num = Integer.parseInt(GetLogFileNumber())+1;
            if(num>Integer.parseInt(GetLogRotate())){ num = 1; }
            SetLogFileNumber(String.format("%03d", num));
        }
	
	
        /**
         * Increments before building the name, so a saved "004" makes the first file of the
         * session "vklog-005.txt". FileWriter with false truncates an existing file of that name,
         * so after wrapping, old files are overwritten.
         */
        public boolean OpenLogFile() {
            try{
                IncrementLogFileNumber();

                String logfile = GetLogPath()+"/vklog-"+GetLogFileNumber()+".txt";
                AppendToDisplay("Opening log file "+logfile+m_endofline);
        	m_file = new File(logfile);
                
        	// Create file
        	m_fstream = new FileWriter(m_file, false);
        	m_fileout = new BufferedWriter(m_fstream);
                
                return true;
            
            }catch (Exception e){//Catch exception if any
              System.err.println("Error writing to file "+m_file+m_endofline);
              AppendToDisplay("Error writing to file "+m_file+m_endofline);
              
              return false;
            }
        }
        
        /**
         * Same as OpenLogFile except that the tag text is placed in front of "-vklog-".
         */
        public boolean OpenLogFileWithName(String str) {
            try{
                IncrementLogFileNumber();

                String logfile = GetLogPath()+"/"+str+"-vklog-"+GetLogFileNumber()+".txt";
                AppendToDisplay("Opening log file "+logfile+m_endofline);
        	m_file = new File(logfile);
                
        	// Create file
        	m_fstream = new FileWriter(m_file, false);
        	m_fileout = new BufferedWriter(m_fstream);
                
                return true;
            
            }catch (Exception e){//Catch exception if any
              System.err.println("Error writing to file "+m_file+m_endofline);
              AppendToDisplay("Error writing to file "+m_file+m_endofline);
              
              return false;
            }
        }
        
        // Synchronized with run()'s writes, since a tag rotates the file from the event thread.
        public synchronized void TestAndRotateLogFile(boolean force, String filename) {
            // m_file and m_fileout stay null until OpenLogFile or a rotation has opened a file.
            long len = m_file!=null ? m_file.length() : 0;
            
            // Fraction of the size limit used. A 5,000,000-byte file under a 10,000,000 limit
            // gives 0.5 and sets the bar to 50.
            float perunit = (float)len/GetMaxFileSize();
            jProgressBar1.setMaximum(100);
            jProgressBar1.setMinimum(0);
            jProgressBar1.setValue((int)(100.0*perunit));
            
            // Rotates only once the file is strictly larger than the limit, or when forced by a
            // tag. The old writers are closed before the new file replaces them.
            if(len>GetMaxFileSize() || force){
        	try {
                    if(m_fileout!=null) m_fileout.close();
                    if(m_fstream!=null) m_fstream.close();
                    IncrementLogFileNumber();

                    String logfile;

                    if(force==true) logfile = GetLogPath()+"/"+filename+"-vklog-"+GetLogFileNumber()+".txt";
                    else logfile = GetLogPath()+"/vklog-"+GetLogFileNumber()+".txt";

                    AppendToDisplay("Opening log file "+logfile+m_endofline);
                    m_file = new File(logfile);
                    // Create file
                    m_fstream = new FileWriter(m_file, false);
                    m_fileout = new BufferedWriter(m_fstream);

                    m_fileout.write("");
                    m_fileout.flush();
                    // Clears the main display whenever a new file is opened, as the progress bar
                    // tooltip describes.
                    jTextArea2.setText("");
                    
                } catch (IOException ioe){
                    AppendToDisplay(ioe.toString()+m_endofline);
                }
            }
        }
        
	/**
	 * Appends to the main log area from whichever thread calls it.
	 */
	public void AppendToDisplay(String str) {
            // Scrolling is driven by the caret policy set in the constructor.
            m_txt.append(str);
        }
        
        /**
         * Checks one received line against the settings reply, then the version reply, then "vci
         * status ". Only the first match is handled, and the line is logged normally afterwards.
         */
        private void CheckForStatusCmd(String gotLine){
            if(gotLine.contains(m_str_DeviceSettingsRep)){
                AppendToDisplay(m_endofline+m_endofline+gotLine+m_endofline+m_endofline);
                int len = m_str_DeviceSettingsRep.length();
                // Cuts from index len+3 of the whole line. With the 23-character keyword at the
                // start, the payload begins at index 26, after three more characters.
                m_DeviceSettings = gotLine.substring(len+3);
                AppendToDisplay(m_endofline+m_DeviceSettings+m_endofline);
                // The flag is set after m_DeviceSettings is stored, so the waiting handler reads
                // the new value once it sees true.
                m_bDeviceSettingsReceived = true;
            }
            else if(gotLine.contains(m_strVersionReply)){
                AppendToDisplay(m_endofline+m_endofline+gotLine+m_endofline+m_endofline);
                int len = m_strVersionReply.length();
                // The 20-character version keyword plus one separator gives a payload from index
                // 21 when the keyword begins the line.
                m_strVersionInfo = gotLine.substring(len+1);
                AppendToDisplay(m_endofline+m_strVersionInfo+m_endofline);
                m_bVersionInfoReceived = true;
            }
            
                // look for ph/pp status info
            else if(gotLine.contains("vci status ")){
                // Drops the 11 characters of "vci status ", which matches the prefix only when it
                // begins the line.
                String line1 = gotLine.substring(11);

                if(gotLine.contains("vci status ph")){
                    // ph entries end with ", " and pp entries with a line break, so a ph followed
                    // by its pp forms one row of the PH log.
                    m_txt2.append(line1+", ");
                }
                else if(gotLine.contains("vci status pp")){
                    m_txt2.append(line1+m_endofline);
                }
                
                // keep scrolling
                m_txt2.setCaretPosition(m_txt2.getDocument().getLength());
            }
        }
        
        /**
         * Opens a log file, connects, then copies each received line to the file and display until
         * Stop, a newer Start, a closed socket without retry, or an exception ends it. The finally
         * block closes everything.
         */
        public void run() {
            String gotLine;

            try {
                // A file is opened before the first connect attempt, so each Start advances the
                // file number even if the device never answers.
                if(OpenLogFile()==false){
                    AppendToDisplay("Opened log file\n"+m_endofline);
                }

                // Label that lets the inner read loop end the whole run, as opposed to breaking
                // out only to reconnect.
                mainLoop:
                for(;;) {
                    // Reset on each pass, so the first attempt after a disconnect prints a full
                    // error message again.
                    boolean _retry = false;

                        // try to connect
                    if (GetRetry().equals("RetrySelected") && GetLoggerActive()) {
                        // In retry mode, connecting is attempted every 5 s until it succeeds,
                        // retry is switched off, or Stop or a newer Start ends this thread. Only
                        // the first failure prints a full message; later ones print ".".
                        while(OpenSocket(_retry)==false){
                            if(GetRetry().equals("RetryNotSelected")) break;

                            try{
                                Thread.sleep(5000); 
                                _retry = true;
                            }
                            catch(InterruptedException e){
                                System.out.println("awakened prematurely");
                            }
                            if(!GetLoggerActive() || m_lt!=this) return;
                        }
                    }
                    else {
                            // no retries
                        if(OpenSocket(_retry)==false){
                            // Returning here still passes through the finally block, which stamps
                            // the stop time and closes the log file.
                            return;
                        }
                    }

                    // The timestamp goes only to the display, not into the log file.
                    m_ds.doStamp("\nLogger started at ");
                    // Filters are resent on every connect, which is why SetFilters does not need
                    // to reach a running thread.
                    WriteSocket("SetDebugFilters 0x"+GetFilters());
                            

                    for(;;){   
                        // Blocks until a full line arrives and returns null once the device closes
                        // the connection.
                        gotLine = m_in.readLine();
                        if(gotLine==null){
                            m_txt.append("Socket closed\n");
                            // Locks the same monitor as TestAndRotateLogFile, so a tag cannot swap
                            // the writer partway through this write.
                            synchronized(this){
                                m_fileout.write("Socket closed\n");
                                m_fileout.flush();
                            }
                            numCrashes++;
                            jTextField6.setText(String.valueOf(numCrashes));
                        }
                        else {
                            // check for device status cmd
                            CheckForStatusCmd(gotLine);

                            AppendToDisplay(gotLine+m_endofline);

                            synchronized(this){
                                m_fileout.write(gotLine+m_endofline);
                                m_fileout.flush();
                                // Checked after every line, so a file can exceed the limit by at
                                // most about one line before it rotates.
                                TestAndRotateLogFile(false, "");
                            }

                            // Stop (m_bLoggerActive false), or a newer thread started by Start, is
                            // only noticed after a line arrives. The code then falls through to the
                            // reconnect test below, which ends the thread.
                            if(GetLoggerActive() && m_lt==this){
                                continue;
                            }
                        }

                        // reconnect only if retry is applied and logging is still active in this
                        // thread, otherwise break out of the thread
                        if(GetRetry().equals("RetrySelected") && GetLoggerActive() && m_lt==this){
                            // Breaking out of only the inner loop returns to the top of mainLoop,
                            // which reconnects. "break mainLoop" below ends run() and reaches the
                            // finally block. The closed connection is released first.
                            m_requestSocket.close();
                            // A plain break returns to the top of mainLoop, which opens a new
                            // socket and keeps writing to the same log file.
                            break;
                        }
                        break mainLoop;
                    }
                }

            } catch (UnknownHostException unknownHost) {
                System.err.println("Unknown host");
                AppendToDisplay("unknown error received from host\n");

            } catch (IOException ioException) {
                // Any read or write failure ends the thread without reconnecting, even with retry
                // selected.
                AppendToDisplay("logger failed (2)\n");
                ioException.printStackTrace();
            } catch (Exception e){
                AppendToDisplay("general exception\n");
            }
            finally {
                // Stamps the stop time on the display and closes the file, reader and socket, each
                // only if it was created.
                try {
                    m_ds.doStamp("Logger stopped at ");
                    if(m_fileout!=null) m_fileout.close();
                    if(m_in!=null) m_in.close();
                    if(m_requestSocket!=null) m_requestSocket.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            // Console trace with the thread name, useful when several runs overlap after repeated
            // Start clicks.
            System.out.println("DONE! "+ this.getName());
        }
        
    }
    
    /**
     * Writes a prefix plus the current local time to the main log area, using year-month-day and
     * 24-hour time.
     */
    public class DateToTimestamp {
        public String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        
        public void doStamp(String pre) {
          Calendar cal = Calendar.getInstance();
          SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
          // Writes straight into the main log area instead of going through AppendToDisplay.
          GetMainLogArea().append(pre+sdf.format(cal.getTime())+"\n");
        }
    }
    
    
    /**
     * Connects to port 58715 and reads the incoming framed data, discarding it, until the
     * connection closes or logging stops. It follows the same stop and retry rules as the logging
     * thread.
     */
    class StatusThread extends Thread {

        Socket m_requestSocket;
        BufferedWriter m_out;
        BufferedReader m_in = null;
        JTextArea m_txt;
        JTextArea m_txt2;
        DateToTimestamp m_ds;
        String m_endofline;
        BufferedWriter m_fileout;
        FileWriter m_fstream;
        File   m_file;
        DefaultCaret m_caret;
        
	/**
	 * Same connection as the logging thread's, on the other port. Failures are silent, with no
	 * message or dot.
	 */
	private boolean OpenSocket(boolean _retry)
	{
            try {
                m_requestSocket = new Socket(GetVciIP(), 58715);
                m_in = new BufferedReader(new InputStreamReader(m_requestSocket.getInputStream()));
                m_out = new BufferedWriter(new OutputStreamWriter(m_requestSocket.getOutputStream()));

                return true;

            } catch (SocketException socEx){
                return false;

            } catch (UnknownHostException unknownHost) {
                return false;

            } catch (IOException ioException) {
            }
        	
		return false;
	}
	
	
        /**
         * Unlike the logging thread, it makes the first connect attempt whatever the retry
         * setting, and it writes nothing to the display or to files.
         */
        public void run() {

            try {
                for (;;) {
                    boolean _retry = false;

                    // always try to connect
                    while (OpenSocket(_retry) == false) {
                        if (GetRetry().equals("RetryNotSelected")) {
                            break;
                        }

                        try {
                            Thread.sleep(5000);
                            _retry = true;
                        } catch (InterruptedException e) {
                            System.out.println("awakened prematurely");
                        }
                        if (!GetLoggerActive() || m_st != this) {
                            return;
                        }
                    }

                    for (;;) {
                        // A new 80-character buffer each pass. The length check below keeps every
                        // read within its first 32 characters.
                        char[] charbuf = new char[80];
                        
                        // Reads a two-character header. When both characters arrive it gives the
                        // length of the body, and a shorter read skips straight to the loop test.
                        int res = m_in.read(charbuf, 0, 2);
                        if(res==2){
                            // The length is the first character plus sixteen times the second.
                            // Characters 5 and 1 give 21.
                            int numToRead = charbuf[0] + charbuf[1]*16;
                            // A length above 32 is not read as a body. Two more characters are
                            // read instead and the frame is skipped.
                            if(numToRead>32){
                                numToRead=0;
                                res = m_in.read(charbuf, 0, 2);
                            }
                            else
                                res = m_in.read(charbuf, 0, numToRead);
                        }

                        // The loop leaves once the device closes the socket (read gives -1), or
                        // once logging is stopped or a newer thread is in m_st, and only after the
                        // blocking read above returns. Stop therefore takes effect on the next
                        // frame or when the socket closes.
                        if (res != -1 && GetLoggerActive() && m_st == this) {
                            continue;
                        } else {
                            break;
                        }
                    }

                    // the device's socket is released whether the thread reconnects or ends
                    m_requestSocket.close();
                        // if retry is not applied, break out of the thread
                    if (!GetRetry().equals("RetrySelected") || !GetLoggerActive() || m_st != this) {
                        // Leaves run once retry is off, logging is stopped, or a newer status
                        // thread has replaced this one. Otherwise the loop reconnects.
                        break;
                    }
                }

            } catch (UnknownHostException unknownHost) {
                // All failures end this thread silently except an unknown host, which prints to
                // standard error.
                System.err.println("Unknown host");

            } catch (IOException ioException) {
            } catch (Exception e) {
            }
        }

    }
    
}
