package z.player.input.A.B;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;

/**
 * Reads the Vorbis comment of an Ogg file. Nothing is thrown: fields of an unreadable file are
 * null.
 */
public class OggTagReader {

	private Tag tag;

	public OggTagReader(File f) {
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

	public String getArtist() {
		return get("ARTIST");
	}

	public String getTitle() {
		return get("TITLE");
	}

	public String getComposer() {
		return get("COMPOSER");
	}

	public String getTrackNumber() {
		return get("TRACKNUMBER");
	}

	public String getAlbum() {
		return get("ALBUM");
	}

	public String getAlbumArtist() {
		return get("ALBUMARTIST");
	}

	public String getDate() {
		return get("DATE");
	}

	public String getComment() {
		return get("COMMENT");
	}
}
