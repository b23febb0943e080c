package z.player.input.A.B;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;

/**
 * Reads the Vorbis comment of an Ogg file. Nothing is thrown: fields of an unreadable file are
 * null.
 */
public class B {

	private Tag tag;

	public B(File f) {
		try {
			tag = AudioFileIO.readAs(f, "ogg").getTag();
		} catch (Exception e) {}
	}

	// Null when the field is missing.
	private String get(String key) {
		if (tag == null) {
			return null;
		}
		String value = tag.getFirst(key);
		return value == null || value.length() == 0 ? null : value;
	}

	public String Č() {
		return get("ARTIST");
	}

	public String ą() {
		return get("TITLE");
	}

	public String Ĉ() {
		return get("COMPOSER");
	}

	public String ĉ() {
		return get("TRACKNUMBER");
	}

	public String Ą() {
		return get("ALBUM");
	}

	public String ċ() {
		return get("ALBUMARTIST");
	}

	public String ă() {
		return get("DATE");
	}

	public String Ċ() {
		return get("COMMENT");
	}
}
