package z.player.input.A.A;

import java.io.File;

import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Reads the ID3v1 tag, the ID3v2 tag and the audio header of an MPEG file. Nothing is thrown: a
 * file without a tag, or one that can't be read, gives nulls and a bitrate of 0.
 */
public class Mp3TagReader {

	private Tag id3v1;
	private Tag id3v2;
	private int bitrate;

	public Mp3TagReader(File f) {
		try {
			MP3File mp3 = new MP3File(f, MP3File.LOAD_ALL, true);
			id3v1 = mp3.getID3v1Tag();
			id3v2 = mp3.getID3v2Tag();
			if (mp3.getMP3AudioHeader() != null) {
				bitrate = (int) mp3.getMP3AudioHeader().getBitRateAsNumber();
			}
		} catch (Exception e) {}
	}

	/**
	 * v 2 reads the ID3v2 tag and v 1 the ID3v1 tag. Null when that tag or that field is missing
	 * or empty.
	 */
	private String get(int v, FieldKey key) {
		Tag tag = v == 2 ? id3v2 : v == 1 ? id3v1 : null;
		try {
			String value = tag.getFirst(key);
			return value == null || value.length() == 0 ? null : value;
		} catch (Exception e) {
			return null;
		}
	}

	// Bitrate in kbit/s.
	public int getBitrate() {
		return bitrate;
	}

	public String getArtist(int v) {
		return get(v, FieldKey.ARTIST);
	}

	public String getTitle(int v) {
		return get(v, FieldKey.TITLE);
	}

	public String getAlbum(int v) {
		return get(v, FieldKey.ALBUM);
	}

	// The ID3v1 genre number reads as its name, such as "Rock".
	public String getGenre(int v) {
		return get(v, FieldKey.GENRE);
	}

	public String getYear(int v) {
		return get(v, FieldKey.YEAR);
	}

	public String getTrackNumber(int v) {
		return get(v, FieldKey.TRACK);
	}

	// The composer, from the ID3v2 tag only.
	public String getComposer() {
		return get(2, FieldKey.COMPOSER);
	}
}
