/*
 * Provides a Swing settings window for the decoder options, plus static getters that read the same
 * settings back from Config for playback code. Every control writes its value to Config as soon as
 * it fires an action, so there is no save step and closing the window loses nothing. Sample format
 * and rate are stored as bare numbers; the combo boxes show them with a " Bits" or " Hz" suffix,
 * which is added on load and stripped on save. The MOD modes are stored as their display text, and
 * the getters map that text to integer flag values. Each getter reads Config on every call and
 * falls back to the matching DEFAULT_ constant.
 */
package z.player.input.A;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import z.player.pub.Config;
import z.player.pub.Util;

final class ZBassConfigFrame extends JFrame {

	/**
	 * Config keys shared by the UI handlers, which write them, and the static getters, which read
	 * them; a key change here changes where settings are stored.
	 */
	public static final String SAMPLE_FORMAT_KEY = "sampleFormat";
	public static final String SAMPLE_RATE_KEY = "sampleRate";
	public static final String MOD_SURROUND_KEY = "modSurround";
	public static final String MOD_RAMPING_KEY = "modRamping";
	public static final String MOD_INTERPOLATION_KEY = "modInterpolation";
	public static final String MIDI_MAX_VOICES_KEY = "midiMaxVoices";
	public static final String MIDI_SOUND_FONT_KEY = "midiSoundFont";
	public static final String MIDI_SOUND_FONT_DIRECTORY_KEY = "midiSoundFontDirectory";
	public static final String AC3_DYNAMIC_COMPRESSION_KEY = "ac3DynamicCompression";

	/**
	 * Defaults in stored form, not display form: format and rate carry no unit suffix, and the MOD
	 * defaults must match a combo item exactly for the initial selection to take.
	 */
	public static final String DEFAULT_SAMPLE_FORMAT = "32";
	public static final String DEFAULT_SAMPLE_RATE = "44100";
	public static final String DEFAULT_MOD_SURROUND = "None";
	public static final String DEFAULT_MOD_RAMPING = "Sensitive";
	public static final String DEFAULT_MOD_INTERPOLATION = "Normal";
	public static final String DEFAULT_MIDI_MAX_VOICES = "128";
	public static final String DEFAULT_MIDI_SOUND_FONT = "";
	public static final String DEFAULT_AC3_DYNAMIC_COMPRESSION = "0";

	/**
	 * Package-private, so only code in this package opens the window; each instance reloads
	 * current values from Config.
	 */
	ZBassConfigFrame() {
		// Reuses the main frame's icon set; this dereferences Util.getMainFrame(), so that frame
		// must already exist.
		setIconImages(Util.getMainFrame().getIconImages());
		// Must run before the model setup below, because every component field is null until
		// initComponents assigns it.
		initComponents();

		// Set up models.
		DefaultComboBoxModel m = new DefaultComboBoxModel();
		m.addElement("16 Bits");
		m.addElement("32 Bits");
		sampleFormatBox.setModel(m);
		// A stored "16" becomes "16 Bits" to match an item; JComboBox.setSelectedItem fires the
		// action listener when the item is found, so the handler writes the value straight back to
		// Config.
		sampleFormatBox.setSelectedItem(Config.getCustom(SAMPLE_FORMAT_KEY, DEFAULT_SAMPLE_FORMAT) + " Bits");

		m = new DefaultComboBoxModel();
		m.addElement("11025 Hz");
		m.addElement("22050 Hz");
		m.addElement("44100 Hz");
		m.addElement("48000 Hz");
		m.addElement("96000 Hz");
		sampleRateBox.setModel(m);
		// Same suffix rule: "44100" becomes "44100 Hz"; a rate not in the list, such as "32000",
		// leaves "11025 Hz" shown.
		sampleRateBox.setSelectedItem(Config.getCustom(SAMPLE_RATE_KEY, DEFAULT_SAMPLE_RATE) + " Hz");

		m = new DefaultComboBoxModel();
		m.addElement("None");
		m.addElement("Mode 1");
		m.addElement("Mode 2");
		surroundBox.setModel(m);
		// Stored text is matched as is, so "Mode 1" must equal the item text exactly, including
		// case and spacing.
		surroundBox.setSelectedItem(Config.getCustom(MOD_SURROUND_KEY, DEFAULT_MOD_SURROUND));

		m = new DefaultComboBoxModel();
		m.addElement("Normal");
		m.addElement("Sensitive");
		rampingBox.setModel(m);
		rampingBox.setSelectedItem(Config.getCustom(MOD_RAMPING_KEY, DEFAULT_MOD_RAMPING));

		m = new DefaultComboBoxModel();
		m.addElement("None");
		m.addElement("Normal");
		m.addElement("Sinc");
		interpolationBox.setModel(m);
		interpolationBox.setSelectedItem(Config.getCustom(MOD_INTERPOLATION_KEY, DEFAULT_MOD_INTERPOLATION));

		m = new DefaultComboBoxModel();
		m.addElement("16");
		m.addElement("32");
		m.addElement("64");
		m.addElement("128");
		m.addElement("256");
		maxVoicesBox.setModel(m);
		// Voices are stored and shown as the same plain number string, so no suffix handling is
		// needed.
		maxVoicesBox.setSelectedItem(Config.getCustom(MIDI_MAX_VOICES_KEY, DEFAULT_MIDI_MAX_VOICES));

		// The text field is read-only, so this only mirrors the stored path; the Find button is
		// the only way to change it.
		soundFontField.setText(Config.getCustom(MIDI_SOUND_FONT_KEY, DEFAULT_MIDI_SOUND_FONT));

		// Only the stored value 1 checks the box, and any other number leaves it clear;
		// setSelected fires no ActionEvent, so unlike the combo boxes nothing is written back
		// here.
		compressionCheckBox.setSelected(getAc3DynamicCompression() == 1);

		// Centres the window on screen; it comes after pack() inside initComponents so the final
		// size is used for centring.
		setLocationRelativeTo(null);
	}

	public static int getSampleFormat() {
		// Throws NumberFormatException if the stored text is not an integer, for example "32 Bits"
		// saved without its suffix removed.
		return Integer.parseInt(Config.getCustom(SAMPLE_FORMAT_KEY, DEFAULT_SAMPLE_FORMAT));
	}

	public static int getSampleRate() {
		return Integer.parseInt(Config.getCustom(SAMPLE_RATE_KEY, DEFAULT_SAMPLE_RATE));
	}

	// Returns the BASS music surround flag for the configured mode.
	public static int getModSurround() {
		// Text other than "Mode 1" or "Mode 2", including the default "None", yields 0.
		String value = Config.getCustom(MOD_SURROUND_KEY, DEFAULT_MOD_SURROUND);
		if ("Mode 1".equals(value)) {
			return 2048;
		} else if ("Mode 2".equals(value)) {
			return 4096;
		}
		return 0;
	}

	// Returns the BASS music ramping flag for the configured mode.
	public static int getModRamping() {
		String value = Config.getCustom(MOD_RAMPING_KEY, DEFAULT_MOD_RAMPING);
		// Exact, case-sensitive match: "Sensitive" gives 1024, while "Normal" or any unknown text
		// gives 512, so this never returns 0.
		if ("Sensitive".equals(value)) {
			return 1024;
		}
		return 512;
	}

	// Returns the BASS music interpolation flag for the configured mode.
	public static int getModInterpolation() {
		String value = Config.getCustom(MOD_INTERPOLATION_KEY, DEFAULT_MOD_INTERPOLATION);
		// "None" gives 65536 and "Sinc" gives 8388608; "Normal" and any unrecognised text give 0.
		if ("None".equals(value)) {
			return 65536;
		} else if ("Sinc".equals(value)) {
			return 8388608;
		}
		return 0;
	}

	public static int getMidiMaxVoices() {
		// Parses the plain number stored by onMaxVoicesChanged, e.g. "128" becomes 128.
		return Integer.parseInt(Config.getCustom(MIDI_MAX_VOICES_KEY, DEFAULT_MIDI_MAX_VOICES));
	}

	public static String getMidiSoundFont() {
		return Config.getCustom(MIDI_SOUND_FONT_KEY, DEFAULT_MIDI_SOUND_FONT);
	}

	public static String getMidiSoundFontDirectory() {
		// The fallback is computed on each call: the canonical path of the working directory, or
		// the empty string if resolving it throws. A stored directory always takes precedence.
		String dir = "";
		try {
			dir = new File(".").getCanonicalPath();
		} catch (Exception e) {}
		return Config.getCustom(MIDI_SOUND_FONT_DIRECTORY_KEY, dir);
	}

	public static int getAc3DynamicCompression() {
		// Returns the raw stored number; onCompressionChanged only ever writes "1" or "0".
		return Integer.parseInt(Config.getCustom(AC3_DYNAMIC_COMPRESSION_KEY, DEFAULT_AC3_DYNAMIC_COMPRESSION));
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// All widgets are created before any listener or layout refers to them; the constructor
		// relies on this method having run before it sets models.
		generalPanel = new JPanel();
		sampleFormatLabel = new JLabel();
		sampleFormatBox = new JComboBox();
		sampleRateLabel = new JLabel();
		sampleRateBox = new JComboBox();
		midiPanel = new JPanel();
		maxVoicesLabel = new JLabel();
		maxVoicesBox = new JComboBox();
		soundFontLabel = new JLabel();
		soundFontField = new JTextField();
		findButton = new JButton();
		ac3Panel = new JPanel();
		compressionCheckBox = new JCheckBox();
		modPanel = new JPanel();
		surroundLabel = new JLabel();
		surroundBox = new JComboBox();
		rampingBox = new JComboBox();
		interpolationBox = new JComboBox();
		rampingLabel = new JLabel();
		interpolationLabel = new JLabel();

		// Disposing on close is enough because each handler has already persisted its setting.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("ZBass Config");

		generalPanel.setBorder(BorderFactory.createTitledBorder("General"));

		sampleFormatLabel.setText("Sample format:");

		// Each box forwards its action events to a handler that persists the selection; these fire
		// on user picks and also on the constructor's setSelectedItem calls.
		sampleFormatBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onSampleFormatChanged(evt);
			}
		});

		sampleRateLabel.setText("Sample rate:");

		sampleRateBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onSampleRateChanged(evt);
			}
		});

		GroupLayout generalPanelLayout = new GroupLayout(generalPanel);
		generalPanel.setLayout(generalPanelLayout);
		// Two columns, format and rate, with an 18-pixel gap; both boxes may stretch to share any
		// extra width.
		generalPanelLayout.setHorizontalGroup(
			generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(generalPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(generalPanelLayout.createSequentialGroup()
						.addComponent(sampleFormatLabel)
						.addGap(0, 0, Short.MAX_VALUE))
					.addComponent(sampleFormatBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGap(18, 18, 18)
				.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(sampleRateLabel)
					.addComponent(sampleRateBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		generalPanelLayout.setVerticalGroup(
			generalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(generalPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(generalPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(generalPanelLayout.createSequentialGroup()
						.addComponent(sampleRateLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(sampleRateBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(generalPanelLayout.createSequentialGroup()
						.addComponent(sampleFormatLabel)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(sampleFormatBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		midiPanel.setBorder(BorderFactory.createTitledBorder("MIDI"));

		maxVoicesLabel.setText("Max voices:");

		maxVoicesBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onMaxVoicesChanged(evt);
			}
		});

		soundFontLabel.setText("SoundFont:");

		// Read-only so that the path can only come from the file chooser, which also records the
		// chooser directory.
		soundFontField.setEditable(false);

		findButton.setText("Find");
		findButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onFindSoundFont(evt);
			}
		});

		GroupLayout midiPanelLayout = new GroupLayout(midiPanel);
		midiPanel.setLayout(midiPanelLayout);
		// The voices box is fixed at 100 pixels wide, while the SoundFont field absorbs extra
		// width beside a fixed 76-pixel Find button.
		midiPanelLayout.setHorizontalGroup(
			midiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(midiPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(midiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(maxVoicesBox, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
					.addComponent(maxVoicesLabel))
				.addGap(18, 18, 18)
				.addGroup(midiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(soundFontLabel)
					.addGroup(midiPanelLayout.createSequentialGroup()
						.addComponent(soundFontField, GroupLayout.DEFAULT_SIZE, 217, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(findButton, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
				.addContainerGap())
		);
		midiPanelLayout.setVerticalGroup(
			midiPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(midiPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(midiPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(maxVoicesLabel)
					.addComponent(soundFontLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(midiPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(maxVoicesBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(soundFontField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(findButton))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		ac3Panel.setBorder(BorderFactory.createTitledBorder("AC3"));

		compressionCheckBox.setText("Dynamic range compression");
		compressionCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onCompressionChanged(evt);
			}
		});

		GroupLayout ac3PanelLayout = new GroupLayout(ac3Panel);
		ac3Panel.setLayout(ac3PanelLayout);
		ac3PanelLayout.setHorizontalGroup(
			ac3PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(ac3PanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(compressionCheckBox)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		ac3PanelLayout.setVerticalGroup(
			ac3PanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(ac3PanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(compressionCheckBox)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		modPanel.setBorder(BorderFactory.createTitledBorder("MOD/MO3/XM/S3M/IT/MTM/UMX"));

		surroundLabel.setText("Surround:");

		surroundBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onSurroundChanged(evt);
			}
		});

		rampingBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onRampingChanged(evt);
			}
		});

		interpolationBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onInterpolationChanged(evt);
			}
		});

		rampingLabel.setText("Ramping:");

		interpolationLabel.setText("Interpolation:");

		GroupLayout modPanelLayout = new GroupLayout(modPanel);
		modPanel.setLayout(modPanelLayout);
		// Surround and ramping boxes are fixed at 129 and 128 pixels, and only the interpolation
		// box stretches.
		modPanelLayout.setHorizontalGroup(
			modPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(modPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(modPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(surroundLabel)
					.addComponent(surroundBox, GroupLayout.PREFERRED_SIZE, 129, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(modPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(rampingLabel)
					.addComponent(rampingBox, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)
				.addGroup(modPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(interpolationBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(modPanelLayout.createSequentialGroup()
						.addComponent(interpolationLabel)
						.addGap(0, 0, Short.MAX_VALUE)))
				.addContainerGap())
		);
		modPanelLayout.setVerticalGroup(
			modPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(modPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addGroup(modPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(surroundLabel)
					.addComponent(rampingLabel)
					.addComponent(interpolationLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(modPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(surroundBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(rampingBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(interpolationBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(generalPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(midiPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(ac3Panel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(modPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addContainerGap())
		);
		// The horizontal group lists panels in parallel, so only this sequential vertical group
		// sets the on-screen order: General, MOD, MIDI, then AC3.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(generalPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(modPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(midiPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(ac3Panel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// Sizes the frame to the preferred sizes set above; the constructor's centring depends on
		// this size.
		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Saves the text before the first space, e.g. "32 Bits" becomes "32", so getSampleFormat can
	 * parse it.
	 */
	private void onSampleFormatChanged(ActionEvent evt) {
		try {
			String text = (String) sampleFormatBox.getSelectedItem();
			// A null selection or an item without a space throws here, and Util.catchException
			// receives it instead of the event thread.
			Config.setCustom(SAMPLE_FORMAT_KEY, text.substring(0, text.indexOf(' ')));
		} catch (Exception e) {
			Util.catchException(e);
		}
	}

	private void onSampleRateChanged(ActionEvent evt) {
		try {
			String text = (String) sampleRateBox.getSelectedItem();
			// "44100 Hz" has its space at index 5, so "44100" is stored.
			Config.setCustom(SAMPLE_RATE_KEY, text.substring(0, text.indexOf(' ')));
		} catch (Exception e) {
			Util.catchException(e);
		}
	}

	private void onMaxVoicesChanged(ActionEvent evt) {
		// Stores the item text unchanged; this has no try block, unlike the two suffix-stripping
		// handlers.
		Config.setCustom(MIDI_MAX_VOICES_KEY, (String) maxVoicesBox.getSelectedItem());
	}

	private void onFindSoundFont(ActionEvent evt) {
		// Opens in the last directory approved in this chooser, or the working directory if none
		// is stored yet.
		JFileChooser fc = new JFileChooser(getMidiSoundFontDirectory());
		fc.setDialogTitle("BASS Midi SoundFont");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new FileFilter() {

			@Override
			public boolean accept(File f) {
				// Directories must pass the filter, otherwise the user could not navigate into
				// subfolders.
				if (f.isDirectory()) {
					return true;
				}
				String ext = Util.getFileExtension(f);
				// Lower-casing lets "SF2" and "Sf2" match; files with any other extension are
				// hidden but can still be reached by typing a name.
				return "sf2".equals(ext.toLowerCase());
			}

			@Override
			public String getDescription() {
				return "SoundFont files (*.sf2)";
			}
		});
		// On cancel or error nothing is stored and the field keeps its old text.
		if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			Config.setCustom(MIDI_SOUND_FONT_KEY, fc.getSelectedFile().getPath());
			// Remembers the folder shown in the chooser so the next Find opens there via
			// getMidiSoundFontDirectory.
			Config.setCustom(MIDI_SOUND_FONT_DIRECTORY_KEY, fc.getCurrentDirectory().getPath());
			soundFontField.setText(fc.getSelectedFile().getPath());
		}
	}

	private void onSurroundChanged(ActionEvent evt) {
		// Stores the display text itself; getModSurround later turns "Mode 1" or "Mode 2" into a
		// flag value.
		Config.setCustom(MOD_SURROUND_KEY, (String) surroundBox.getSelectedItem());
	}

	private void onRampingChanged(ActionEvent evt) {
		Config.setCustom(MOD_RAMPING_KEY, (String) rampingBox.getSelectedItem());
	}

	private void onInterpolationChanged(ActionEvent evt) {
		Config.setCustom(MOD_INTERPOLATION_KEY, (String) interpolationBox.getSelectedItem());
	}

	private void onCompressionChanged(ActionEvent evt) {
		// Writes only "1" or "0", which getAc3DynamicCompression parses and the constructor
		// compares against 1.
		Config.setCustom(AC3_DYNAMIC_COMPRESSION_KEY, compressionCheckBox.isSelected() ? "1" : "0");
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton findButton;
	/**
	 * Component fields are assigned only in initComponents; the handlers read them to find the
	 * current selection.
	 */
	private JCheckBox compressionCheckBox;
	private JComboBox sampleRateBox;
	private JComboBox interpolationBox;
	private JComboBox maxVoicesBox;
	private JComboBox rampingBox;
	private JComboBox sampleFormatBox;
	private JComboBox surroundBox;
	private JLabel sampleFormatLabel;
	private JLabel sampleRateLabel;
	private JLabel interpolationLabel;
	private JLabel maxVoicesLabel;
	private JLabel rampingLabel;
	private JLabel soundFontLabel;
	private JLabel surroundLabel;
	private JPanel ac3Panel;
	private JPanel generalPanel;
	private JPanel midiPanel;
	private JPanel modPanel;
	/**
	 * Shows the stored SoundFont path; it is written by the constructor and by onFindSoundFont.
	 */
	private JTextField soundFontField;
	// End of variables declaration//GEN-END:variables
}
