/*
 * Settings panel that shows player options in combo boxes and writes each choice the user makes
 * straight into Config. The single instance is built when the class loads, which only creates the
 * widgets, listeners and layout. initialize must then be called to fill the theme, language, FPS,
 * buffer and driver lists and to select the values Config holds. Selecting an item fires the box's
 * action listener, so selecting a driver rebuilds the device list and selects a device, and that
 * in turn rebuilds the resolution, channel and sample-rate lists to match what the device
 * supports. Config is the shared state: the handlers read the stored driver, device index and
 * output format and replace them, resetting the format to Config.DefaultAudioFormat when a device
 * cannot play it.
 */
package z.player.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import z.player.pub.AudioFormat;
import z.player.pub.AudioUtil;
import z.player.pub.Config;
import z.player.pub.DspOutput;
import z.player.pub.Logger;
import z.player.pub.Util;

public class C extends JPanel {

  /**
   * Created eagerly when the class is first used, so the constructor's widget building runs then,
   * but every combo box stays empty until initialize is called on this instance.
   */
  public static final C INSTANCE = new C();

  private C() {
    initComponents();
  }
  
  /**
   * Fills every list except the device and format ones and selects the stored values. The
   * selections fire the handlers, which write the same values back to Config and, through the
   * driver box, fill the device and format lists. Exceptions are not caught here, so they
   * propagate to the caller.
   */
  void initialize() throws Exception {
    Logger.info("SettingsGeneral initialize()");

    // Theme
    {
      DefaultComboBoxModel model = new DefaultComboBoxModel();     
      // Only subdirectories become theme entries, each named after its folder. listFiles returns
      // null when the path is not a readable directory, and the loop would then throw
      // NullPointerException.
      File files[] = (new File(z.player.B.D.THEMES_FOLDER)).listFiles();
      for (int index = 0; index < files.length; index++)
        if (files[index].isDirectory())
          model.addElement(files[index].getName());
      themeBox.setModel(model);
      // A stored theme with no matching folder is not in the list, so the non-editable box keeps
      // its first entry, fires no event and leaves Config unchanged.
      themeBox.setSelectedItem(Config.getTheme());
    }

    // Language    
    {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      model.addElement(G.getString("settings.LanguageDefault"));
      model.addElement(G.getString("settings.LanguageEnglish"));
      model.addElement(G.getString("settings.LanguageBrazilianPortuguese"));
      languageBox.setModel(model);
      // The entry order fixes the index mapping shared with languageChanged: 1 is en_US, 2 is
      // pt_BR, and any other stored code shows entry 0. Because the selection fires
      // languageChanged, that other code is then replaced by what the default branch stores.
      if ("en_US".equals(Config.getLanguage()))
        languageBox.setSelectedIndex(1);
      else if ("pt_BR".equals(Config.getLanguage()))
        languageBox.setSelectedIndex(2);
      else
        languageBox.setSelectedIndex(0);
    }

    // FPS
    {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // The entries are bare numbers, so Integer.toString of the stored rate matches one exactly;
      // for example, 30 selects "30". A rate outside these four leaves "15" shown without firing
      // fpsChanged.
      model.addElement("15");
      model.addElement("30");
      model.addElement("45");
      model.addElement("60");
      fpsBox.setModel(model);
      fpsBox.setSelectedItem(Integer.toString(Config.getFps()));
    }

    // Buffer
    {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // Each entry is a number, one space and "ms", because bufferTimeChanged parses the text
      // before the first space.
      model.addElement("250 ms");
      model.addElement("500 ms");
      model.addElement("1000 ms");
      model.addElement("2000 ms");
      model.addElement("5000 ms");
      bufferTimeBox.setModel(model);

      // Index 0 stands for a hardware buffer and index 1 for software, the same mapping
      // dsBufferChanged uses.
      model = new DefaultComboBoxModel();
      model.addElement("Hardware");
      model.addElement("Software");
      dsBufferBox.setModel(model);

      // Rebuilds the entry text from the stored time; for example, 500 gives "500 ms". A time not
      // among the five leaves "250 ms" shown and fires nothing.
      bufferTimeBox.setSelectedItem(Long.toString(Config.getBufferTime()) + " ms");
      dsBufferBox.setSelectedIndex(Config.isDSHardwareBuffer() ? 0 : 1);
    }

    // Output driver
    {
      DefaultComboBoxModel model = new DefaultComboBoxModel();
      // The driver entries are added exactly as B.getDrivers returns them, and driverChanged later
      // casts the selected one to B.B_2.
      List drivers = B.getDrivers();
      int size = drivers.size();
      for (int i = 0; i < size; ++i)
        model.addElement(drivers.get(i));
      driverBox.setModel(model);
      // The stored driver is matched by equals. Selecting it fires driverChanged, which fills the
      // device list and, through the device selection, the format lists.
      driverBox.setSelectedItem(Config.getOutputDriver());
    }
  }

  /**
   * Builds the widgets, wires each combo box to its handler and lays out four titled sub-panels.
   * It sets no combo models, so the boxes stay empty until initialize. The listeners exist before
   * any model does, so every later selection reaches a handler.
   */
  private void initComponents() {
    visualizationPanel = new JPanel();
    themeBox = new JComboBox();
    themeLabel = new JLabel();
    languageBox = new JComboBox();
    languageLabel = new JLabel();
    performancePanel = new JPanel();
    bufferTimeBox = new JComboBox();
    bufferLengthLabel = new JLabel();
    dsBufferBox = new JComboBox();
    dsBufferLabel = new JLabel();
    fpsBox = new JComboBox();
    fpsLabel = new JLabel();
    outputPanel = new JPanel();
    driverLabel = new JLabel();
    driverBox = new JComboBox();
    deviceLabel = new JLabel();
    deviceBox = new JComboBox();
    formatPanel = new JPanel();
    resolutionLabel = new JLabel();
    resolutionBox = new JComboBox();
    channelsBox = new JComboBox();
    channelsLabel = new JLabel();
    sampleRateLabel = new JLabel();
    sampleRateBox = new JComboBox();

    // Titles and labels take their text from G.getString with a colon appended; only the
    // output-format title is used without one.
    visualizationPanel.setBorder(BorderFactory.createTitledBorder(G.getString("settings.VisualizationTitle") + ":"));

    themeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        themeChanged(evt);
      }
    });

    themeLabel.setText(G.getString("settings.ThemeLabel") + ":");

    languageBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        languageChanged(evt);
      }
    });

    languageLabel.setText(G.getString("settings.LanguageLabel") + ":");

    GroupLayout visualizationLayout = new GroupLayout(visualizationPanel);
    visualizationPanel.setLayout(visualizationLayout);
    // Theme and language sit side by side, each label above its box. The theme box is fixed at 105
    // pixels, and the language box takes the remaining width.
    visualizationLayout.setHorizontalGroup(
      visualizationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(visualizationLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(visualizationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(themeBox, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
          .addComponent(themeLabel))
        .addGap(18, 18, 18)
        .addGroup(visualizationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(visualizationLayout.createSequentialGroup()
            .addComponent(languageLabel)
            .addGap(0, 0, Short.MAX_VALUE))
          .addComponent(languageBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    visualizationLayout.setVerticalGroup(
      visualizationLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(visualizationLayout.createSequentialGroup()
        .addGroup(visualizationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(themeLabel)
          .addComponent(languageLabel))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(visualizationLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(themeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(languageBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    performancePanel.setBorder(BorderFactory.createTitledBorder(G.getString("settings.PerformanceTitle") + ":"));

    bufferTimeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        bufferTimeChanged(evt);
      }
    });

    bufferLengthLabel.setText(G.getString("settings.BufferLengthLabel") + ":");

    dsBufferBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dsBufferChanged(evt);
      }
    });

    dsBufferLabel.setText(G.getString("settings.DirectSoundBufferLabel") + ":");

    fpsBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        fpsChanged(evt);
      }
    });

    fpsLabel.setText(G.getString("settings.FPSLabel") + ":");

    GroupLayout performanceLayout = new GroupLayout(performancePanel);
    performancePanel.setLayout(performanceLayout);
    // Three columns: FPS at 83 pixels, buffer length at 131, then the DirectSound buffer box,
    // which stretches. The gap after dsBufferLabel has a preferred size of 102, which widens that
    // column's preferred width.
    performanceLayout.setHorizontalGroup(
      performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(performanceLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(fpsLabel)
          .addComponent(fpsBox, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(bufferLengthLabel)
          .addComponent(bufferTimeBox, GroupLayout.PREFERRED_SIZE, 131, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(performanceLayout.createSequentialGroup()
            .addComponent(dsBufferLabel)
            .addGap(0, 102, Short.MAX_VALUE))
          .addComponent(dsBufferBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    // The buffer and DirectSound label and box rows are baseline-aligned as pairs, while the FPS
    // label and box form their own sequence in a parallel branch.
    performanceLayout.setVerticalGroup(
      performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(performanceLayout.createSequentialGroup()
        .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(performanceLayout.createSequentialGroup()
            .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(bufferLengthLabel)
              .addComponent(dsBufferLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(performanceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(bufferTimeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(dsBufferBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
          .addGroup(performanceLayout.createSequentialGroup()
            .addComponent(fpsLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(fpsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    outputPanel.setBorder(BorderFactory.createTitledBorder(G.getString("settings.OutputTitle") + ":"));

    driverLabel.setText(G.getString("settings.DriverLabel") + ":");

    driverBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        driverChanged(evt);
      }
    });

    deviceLabel.setText(G.getString("settings.DeviceLabel") + ":");

    deviceBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        deviceChanged(evt);
      }
    });

    GroupLayout outputLayout = new GroupLayout(outputPanel);
    outputPanel.setLayout(outputLayout);
    // The driver box is fixed at 126 pixels, and the device box takes the rest of the width.
    outputLayout.setHorizontalGroup(
      outputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(outputLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(outputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(driverLabel)
          .addComponent(driverBox, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addGroup(outputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(outputLayout.createSequentialGroup()
            .addComponent(deviceLabel)
            .addGap(0, 0, Short.MAX_VALUE))
          .addComponent(deviceBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    // The two columns are aligned on their trailing edge, so both boxes share a bottom line.
    outputLayout.setVerticalGroup(
      outputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(outputLayout.createSequentialGroup()
        .addGroup(outputLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(outputLayout.createSequentialGroup()
            .addComponent(deviceLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(deviceBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addGroup(outputLayout.createSequentialGroup()
            .addComponent(driverLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(driverBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    formatPanel.setBorder(BorderFactory.createTitledBorder(G.getString("settings.OutputFormatTitle")));

    resolutionLabel.setText(G.getString("settings.ResolutionLabel") + ":");

    resolutionBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        resolutionChanged(evt);
      }
    });

    channelsBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        channelsChanged(evt);
      }
    });

    channelsLabel.setText(G.getString("settings.ChannelsLabel") + ":");

    sampleRateLabel.setText(G.getString("settings.SampleRateLabel") + ":");

    sampleRateBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        sampleRateChanged(evt);
      }
    });

    GroupLayout formatLayout = new GroupLayout(formatPanel);
    formatPanel.setLayout(formatLayout);
    // Resolution is fixed at 98 pixels and channels at 111, and the sample-rate box fills the
    // remaining width.
    formatLayout.setHorizontalGroup(
      formatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(formatLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(resolutionLabel)
          .addComponent(resolutionBox, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(channelsLabel)
          .addComponent(channelsBox, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE))
        .addGap(18, 18, 18)
        .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(formatLayout.createSequentialGroup()
            .addComponent(sampleRateLabel)
            .addGap(0, 0, Short.MAX_VALUE))
          .addComponent(sampleRateBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    // Unlike the other sub-panels, this one starts with a container gap at the top before its
    // rows.
    formatLayout.setVerticalGroup(
      formatLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(formatLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addGroup(formatLayout.createSequentialGroup()
            .addComponent(sampleRateLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(sampleRateBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addGroup(formatLayout.createSequentialGroup()
            .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(resolutionLabel)
              .addComponent(channelsLabel))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(formatLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(resolutionBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(channelsBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    // Stacks the four sub-panels top to bottom at full width. Only the format panel may grow
    // vertically, so it takes any extra height.
    GroupLayout panelLayout = new GroupLayout(this);
    setLayout(panelLayout);
    panelLayout.setHorizontalGroup(
      panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panelLayout.createSequentialGroup()
        .addContainerGap()
        .addGroup(panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(performancePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(outputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(visualizationPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(formatPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap())
    );
    panelLayout.setVerticalGroup(
      panelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(panelLayout.createSequentialGroup()
        .addContainerGap()
        .addComponent(visualizationPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(performancePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(outputPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(formatPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addContainerGap())
    );
  }

  /**
   * Stores the selected folder name as the theme. It runs on each selection, including the one
   * made by initialize.
   */
  private void themeChanged(ActionEvent evt) {
    Config.setTheme((String)themeBox.getSelectedItem());
  }

  /**
   * Maps box indices back to codes in the order initialize added the entries. Index 0, and -1 when
   * nothing is selected, take the default branch.
   */
  private void languageChanged(ActionEvent evt) {
    switch (languageBox.getSelectedIndex()) {
      case 1:
        Config.setLanguage("en_US");
        break;
      case 2:
        Config.setLanguage("pt_BR");
        break;
      default:
        Config.setLanguage("");
        break;
    }
  }

  /**
   * Takes the text before the first space; for example, "2000 ms" gives 2000. A null selection or
   * a missing space throws, the exception goes to Util.catchException, and the buffer time stays
   * unchanged.
   */
  private void bufferTimeChanged(ActionEvent evt) {
    try {
      String s = (String)bufferTimeBox.getSelectedItem();
      Config.setBufferTime(Long.parseLong(s.substring(0, s.indexOf(' '))));
    }
    catch (Exception e) {
      Util.catchException(e);
    }    
  }

  /**
   * True only for index 0, "Hardware"; "Software" or no selection gives false.
   */
  private void dsBufferChanged(ActionEvent evt) {
    Config.setDSHardwareBuffer(dsBufferBox.getSelectedIndex() == 0);
  }

  /**
   * Parses the whole entry; for example, "45" gives 45. Unlike most handlers it has no try block,
   * so a null selection's NullPointerException propagates out of actionPerformed.
   */
  private void fpsChanged(ActionEvent evt) {
    Config.setFps(Integer.parseInt(fpsBox.getSelectedItem().toString()));
  }

  /**
   * Rebuilds the device list from the selected driver's output and stores the driver, then
   * reconciles the stored device index and format before selecting the device. The order matters:
   * deviceChanged, fired by setSelectedIndex, reads the driver back from Config and indexes its
   * devices with the stored index, so both must be set first.
   */
  private void driverChanged(ActionEvent evt) {
    try {
      B.B_2 driver = (B.B_2)driverBox.getSelectedItem();
      DspOutput.Device devices[] = driver.getOutput().getDevices();

      DefaultComboBoxModel model = new DefaultComboBoxModel();
      for (int index = 0; index < devices.length; index++)
        model.addElement(devices[index].name);
      // Replacing the model fires no action event, so deviceChanged runs only at the selection at
      // the end.
      deviceBox.setModel(model);
      Config.setOutputDriver(driver);
      // An index beyond the new driver's list falls back to 0; for example, stored index 3 with
      // three devices becomes 0. With no devices, the index 0 lookup below throws, and the
      // exception goes to Util.catchException.
      if (devices.length <= Config.getOutputDevice())
        Config.setOutputDevice(0);
      // Checked here as well as in deviceChanged, so the format is already valid for the selected
      // device when that handler rebuilds the format lists from it.
      if (!devices[Config.getOutputDevice()].supportAudioFormat(Config.getOutputAudioFormat())) {
        Logger.debug("Audio format is not supported by device \"" + devices[Config.getOutputDevice()].name + "\", setting default audio format");
        Config.setOutputAudioFormat(Config.DefaultAudioFormat);
      }
      // setSelectedIndex fires deviceChanged even when this index was already selected, so the
      // format lists are rebuilt for the new driver.
      deviceBox.setSelectedIndex(Config.getOutputDevice());
    }
    catch (Exception e) {
      Util.catchException(e);
    }
  }

  /**
   * Stores the chosen device and resets an unsupported format. It then refills the three format
   * lists with only what the device supports and selects the entries that match the stored format.
   */
  private void deviceChanged(ActionEvent evt) {
    try {
      int index = deviceBox.getSelectedIndex();
      // -1 means nothing is selected; returning keeps the stored index valid for the lookup below.
      if (index < 0)
        return;
      Config.setOutputDevice(index);
      // The device is looked up through the driver stored in Config, which driverChanged sets
      // before it selects a device.
      DspOutput.Device device = Config.getOutputDriver().getOutput().getDevices()[Config.getOutputDevice()];
      // As in driverChanged, a stored format that this device does not support is reset.
      if (!device.supportAudioFormat(Config.getOutputAudioFormat())) {
        Logger.debug("Audio format is not supported by device \"" + device.name + "\", setting default audio format");
        Config.setOutputAudioFormat(Config.DefaultAudioFormat);
      }

      DefaultComboBoxModel model;

      // Resolution box
      model = new DefaultComboBoxModel();
      // Only the depths the device supports are listed, so unlike the other two boxes this one has
      // no "as input" entry. The text before the space is the bit count that resolutionChanged
      // parses.
      if (device.support8bits)
        model.addElement("8 Bits");
      if (device.support16bits)
        model.addElement("16 Bits");
      if (device.support24bits)
        model.addElement("24 Bits");
      if (device.support32bits)
        model.addElement("32 Bits");
      resolutionBox.setModel(model);

      // Channels box
      model = new DefaultComboBoxModel();
      // Entry 0 is the "as input" choice, which channelsChanged turns into -1. Every other entry
      // begins with the channel count and a space; for example, "6 (5.1)" gives 6.
      model.addElement(G.getString("settings.OutputFormatAsInputValue"));
      if (device.supportMono)
        model.addElement("1 (Mono)");
      if (device.supportStereo)
        model.addElement("2 (Stereo)");
      if (device.supportQuad)
        model.addElement("4 (Quad)");
      if (device.support5Point1)
        model.addElement("6 (5.1)");
      if (device.support7Point1)
        model.addElement("8 (7.1)");
      channelsBox.setModel(model);

      // Sample Rate box
      model = new DefaultComboBoxModel();
      // Entry 0 again maps to -1, this time in sampleRateChanged. The other entries are the rate,
      // a space and "Hz".
      model.addElement(G.getString("settings.OutputFormatAsInputValue"));
      if (device.support8000Hz)
        model.addElement("8000 Hz");
      if (device.support11025Hz)
        model.addElement("11025 Hz");
      if (device.support12000Hz)
        model.addElement("12000 Hz");
      if (device.support16000Hz)
        model.addElement("16000 Hz");
      if (device.support22050Hz)
        model.addElement("22050 Hz");
      if (device.support24000Hz)
        model.addElement("24000 Hz");
      if (device.support32000Hz)
        model.addElement("32000 Hz");
      if (device.support36000Hz)
        model.addElement("36000 Hz");
      if (device.support44100Hz)
        model.addElement("44100 Hz");
      if (device.support48000Hz)
        model.addElement("48000 Hz");
      if (device.support64000Hz)
        model.addElement("64000 Hz");
      if (device.support72000Hz)
        model.addElement("72000 Hz");
      if (device.support88200Hz)
        model.addElement("88200 Hz");
      if (device.support96000Hz)
        model.addElement("96000 Hz");
      if (device.support192000Hz)
        model.addElement("192000 Hz");
      sampleRateBox.setModel(model);

      // Each selection below fires its handler, which passes the selected value plus the other two
      // stored values to AudioUtil.buildAudioFormat. A value missing from a list leaves that box
      // on its first entry without firing.
      if (Config.getOutputAudioFormat() != null) {
        // Set bits
        resolutionBox.setSelectedItem(Integer.toString(Config.getOutputAudioFormat().bits) + " Bits");

        // Set channels
        int channels = Config.getOutputAudioFormat().channels;
        // Only these five counts are matched. Any other count leaves entry 0, the "as input"
        // choice, selected, because a fresh model starts on its first entry.
        if (channels == 1)
          channelsBox.setSelectedItem("1 (Mono)");
        else if (channels == 2)
          channelsBox.setSelectedItem("2 (Stereo)");
        else if (channels == 4)
          channelsBox.setSelectedItem("4 (Quad)");
        else if (channels == 6)
          channelsBox.setSelectedItem("6 (5.1)");
        else if (channels == 8)
          channelsBox.setSelectedItem("8 (7.1)");

        // Set sample rate
        int sampleRate = Config.getOutputAudioFormat().sampleRate;
        // For example, 44100 selects "44100 Hz"; a rate of 0 or less keeps entry 0 selected.
        if (sampleRate > 0)
          sampleRateBox.setSelectedItem(Integer.toString(sampleRate) + " Hz");
      }

      J.packMainFrame();
    }
    catch (Exception e) {
      Util.catchException(e);
    }
  }

  /**
   * Replaces only the bit depth, keeping channels and sample rate from the stored format; for
   * example, "24 Bits" gives 24. A null stored format or an empty list throws, and the exception
   * goes to Util.catchException.
   */
  private void resolutionChanged(ActionEvent evt) {
    try {
      String s = (String)resolutionBox.getSelectedItem();
      AudioFormat outputFormat = Config.getOutputAudioFormat();
      Config.setOutputAudioFormat(AudioUtil.buildAudioFormat(
              Integer.parseInt(s.substring(0, s.indexOf(' '))),
              outputFormat.channels,
              outputFormat.sampleRate));
    }
    catch (Exception e) {
      Util.catchException(e);
    }    
  }

  /**
   * Index 0 passes -1 as the channel count, and other entries pass the number before the first
   * space; for example, "2 (Stereo)" gives 2. Bits and sample rate come from the stored format.
   */
  private void channelsChanged(ActionEvent evt) {
    try {
      String s = (String)channelsBox.getSelectedItem();
      AudioFormat outputFormat = Config.getOutputAudioFormat();
      Config.setOutputAudioFormat(AudioUtil.buildAudioFormat(
              outputFormat.bits,
              channelsBox.getSelectedIndex() == 0 ? -1 : Integer.parseInt(s.substring(0, s.indexOf(' '))),
              outputFormat.sampleRate));
    }
    catch (Exception e) {
      Util.catchException(e);
    }    
  }

  /**
   * Uses the same scheme for the rate: index 0 gives -1, "96000 Hz" gives 96000, and bits and
   * channels are kept from the stored format.
   */
  private void sampleRateChanged(ActionEvent evt) {
    try {
      String s = (String)sampleRateBox.getSelectedItem();
      AudioFormat outputFormat = Config.getOutputAudioFormat();
      Config.setOutputAudioFormat(AudioUtil.buildAudioFormat(
              outputFormat.bits,
              outputFormat.channels,
              sampleRateBox.getSelectedIndex() == 0 ? -1 : Integer.parseInt(s.substring(0, s.indexOf(' ')))));
    }
    catch (Exception e) {
      Util.catchException(e);
    }
  }

  /**
   * These widgets are shared by initComponents, initialize and the handlers. Their combo models
   * are replaced with new ones in initialize, driverChanged and deviceChanged and are not edited
   * in place.
   */
  private JComboBox bufferTimeBox;
  private JComboBox channelsBox;
  private JComboBox deviceBox;
  private JComboBox driverBox;
  private JComboBox fpsBox;
  private JComboBox sampleRateBox;
  private JComboBox dsBufferBox;
  private JComboBox languageBox;
  private JComboBox resolutionBox;
  private JComboBox themeBox;
  private JLabel resolutionLabel;
  private JLabel channelsLabel;
  private JLabel deviceLabel;
  private JLabel driverLabel;
  private JLabel fpsLabel;
  private JLabel sampleRateLabel;
  private JLabel dsBufferLabel;
  private JLabel languageLabel;
  private JLabel bufferLengthLabel;
  private JLabel themeLabel;
  private JPanel performancePanel;
  private JPanel formatPanel;
  private JPanel outputPanel;
  private JPanel visualizationPanel;
}
