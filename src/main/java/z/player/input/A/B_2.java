/*
 * Plays audio files through the BASS native library as a DspInput. A static initializer loads the
 * libraries and plugins once and builds the ";"-separated list of accepted extensions. Each play
 * opens the file first as a stream and, failing that, as a tracker module, keeping one channel
 * handle in instance fields. read pulls decoded PCM from that channel into a reused 16 KB buffer,
 * while seek and getCurrentTime convert between milliseconds and byte positions using the format
 * found at play. play must run before read, seek or getCurrentTime yield anything, and stop frees
 * the handle and clears that state.
 */
package z.player.input.A;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

import jouvieje.bass.Bass;
import jouvieje.bass.BassInit;
import jouvieje.bass.structures.BASS_CHANNELINFO;
import jouvieje.bass.structures.BASS_PLUGINFORM;
import jouvieje.bass.structures.HMUSIC;
import jouvieje.bass.structures.HPLUGIN;
import jouvieje.bass.structures.HSTREAM;
import jouvieje.bass.utils.BufferUtils;

import z.player.input.A.A.Id3v2TagWriter;
import z.player.input.A.A.Mp3TagReader;
import z.player.input.A.B.OggTagReader;
import z.player.pub.AudioFormat;
import z.player.pub.AudioUtil;
import z.player.pub.DspInput;
import z.player.pub.Logger;
import z.player.pub.Util;

public class B_2 implements DspInput
{
    private static final String MPEG_EXTENSIONS = "mp1;mp2;mpa;mp3";
    private static final String OGG_EXTENSIONS = "ogg;oga";
    /**
     * Set only by the static initializer; it stays false if loading fails or the native and jar
     * versions differ.
     */
    public static boolean librariesLoaded = false;
    /**
     * Starts empty and is filled only when the libraries load, so openDescription and accept see
     * an empty list otherwise.
     */
    private static String supportedExtensions = "";
    
    /**
     * The soundfont setting last pushed to BASS; it is static, so it is shared by every instance.
     */
    private static String pluginConfig = null;
    
    static
    {
    	try
    	{
	        // The library path must be set before BassInit.loadLibraries runs, because the native
	        // files are found through it.
	        System.setProperty("java.library.path", Util.libraryPath);

	        BassInit.loadLibraries();
	        // A mismatch throws here, and the catch below hands the exception to
	        // Util.catchException, so the class still loads, with librariesLoaded false.
	        if ( BassInit.NATIVEBASS_LIBRARY_VERSION() != BassInit.NATIVEBASS_JAR_VERSION() )
	        {
	            throw new IllegalStateException("BASS version is not supported");
	        }

	        librariesLoaded = BassInit.isLibrariesLoaded();
	        
	        if(librariesLoaded == true)
	        {
	        	// The built-in entries are written as "*.ext" glob patterns, and accept looks
	        	// entries up in that same form.
	        	supportedExtensions += "*.wav;*.wave;*.mp1;*.mp2;*.mpa;*.mp3;*.ogg;*.oga;*.aif;*.mod;*.mo3;*.xm;*.it;*.s3m;*.mtm;*.umx";
	        	
		        Bass.BASS_SetConfig(1, 0);
		        Bass.BASS_SetConfig(23, 1048576);    
		        // The sample rate is read from ZBassConfigFrame once, when the class loads.
		        Bass.BASS_Init(0, ZBassConfigFrame.getSampleRate(), 0, null, null);
                
                // Each plugin that loads appends its own formats to supportedExtensions; a plugin
                // that fails to load is skipped without error.
                loadPlugin("bass_aac");
                loadPlugin("bass_ac3");
                loadPlugin("bassflac");
                loadPlugin("bassmidi");
                loadPlugin("bass_mpc");
                loadPlugin("bass_spx");
                loadPlugin("basswv");
                loadPlugin("basscd");
	        }
    	}catch(Exception ex)
    	{
    		Util.catchException(ex);
    	}
    	
    }
    
    private static boolean loadPlugin(String pluginFile) throws Exception
    {
    	HPLUGIN plugin = Bass.BASS_PluginLoad(Util.buildLibraryPath(pluginFile), 0);
    	if(plugin != null)
    	{
    		Logger.debug("\"" + pluginFile + "\" Plugin Loaded!");
    		// The new formats are joined with a leading ";", so they become further entries of the
    		// same list.
    		supportedExtensions += ";" + pluginExtensions(plugin);
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Lowercases each format's extension string and joins them with ";"; for example, forms "A"
     * and "B" give "a;b".
     */
    private static String pluginExtensions(HPLUGIN plugin) throws Exception{
    	String exts = "";
        for(BASS_PLUGINFORM form : Bass.BASS_PluginGetInfo(plugin).getFormats())
        {
        	exts += (exts.length() > 0 ? ";" : "") + form.getExts().toLowerCase();
        }
        return exts;
    }
    
    // True when ext is one whole entry of the ";"-separated list.
    private static boolean listed(String list, String ext)
    {
    	// Wrapping both sides in ";" stops partial matches: ";mp1;mp2;mpa;mp3;" contains ";mp3;"
    	// but not ";mp;".
    	return (";" + list + ";").contains(";" + ext + ";");
    }
    
    /**
     * Does nothing unless the extension is one of the MPEG ones, so readOggTags can be called
     * right after it on the same file.
     */
    private static void readMp3Tags(File f, DspInput.Info info) {
        if (f == null || info == null)
            return;

        String ext = Util.getFileExtension(f).toLowerCase();
        if (!listed(MPEG_EXTENSIONS, ext))
            return;

        // read mp3 tag
        Mp3TagReader mp3 = new Mp3TagReader(f);
        // The reader's value is scaled by 1000, so 128 from the reader is stored as 128000.
        info.bitrate = mp3.getBitrate() * 1000;
        info.artist = mp3.getArtist(2);
        // Each field tries the reader's version 2 value first and falls back to version 1 when
        // that is null.
        if (info.artist == null)
            info.artist = mp3.getArtist(1);

        info.title = mp3.getTitle(2);
        if (info.title == null)
            info.title = mp3.getTitle(1);

        info.album = mp3.getAlbum(2);
        if (info.album == null)
            info.album = mp3.getAlbum(1);

        info.genre = mp3.getGenre(2);
        if (info.genre == null)
            info.genre = mp3.getGenre(1);

        info.composer = mp3.getComposer();
        
        info.date = mp3.getYear(2);
        if (info.date == null)
            info.date = mp3.getYear(1);
        
        info.trackNumber = mp3.getTrackNumber(2);
        if (info.trackNumber == null)
            info.trackNumber = mp3.getTrackNumber(1);
    }

    /**
     * Acts only on Ogg extensions, so it leaves info untouched when readMp3Tags has already filled
     * it.
     */
    private static void readOggTags(File f, DspInput.Info info)
    {
    	 if (f == null || info == null)
             return;

         String ext = Util.getFileExtension(f).toLowerCase();
         if (!listed(OGG_EXTENSIONS, ext))
             return;

         OggTagReader ogg = new OggTagReader(f);
         info.artist = ogg.getArtist();	        
         info.title = ogg.getTitle();
         info.composer = ogg.getComposer();
         info.trackNumber = ogg.getTrackNumber();
         info.album = ogg.getAlbum();
         info.albumArtist = ogg.getAlbumArtist();
         info.date = ogg.getDate();        

         // This replaces any extendedInfo already present with a single entry holding the comment.
         info.extendedInfo = new DspInput.ExtendedInfo[1];
         info.extendedInfo[0] = new DspInput.ExtendedInfo();
         info.extendedInfo[0].type = 1;
         info.extendedInfo[0].name = "Comment";
         info.extendedInfo[0].value = ogg.getComment();	            
    }

    @Override
    public Info getInfo(Object obj)
    {	
    	// A null argument returns the info of the file now playing, which is null after stop.
    	if(obj == null)
    	{
    		return info;	
    	}

    	// The locals below shadow the instance fields, so measuring a file never disturbs the
    	// channel that is playing.
    	DspInput.Info info = new DspInput.Info();
    	if(obj instanceof File)
    	{
    		String path = ((File)obj).getPath();    		

    		info.display = ((File)obj).getName();
    		
    		HSTREAM stream = null ;
    	    HMUSIC music = null;
    	    int channel = 0;

    	    //try streams(mp3, wav, ogg)
            stream = Bass.BASS_StreamCreateFile(false, path, 0, 0, 2228224);
            // Module loading is tried only after stream creation fails; the file is never opened
            // both ways.
            if (stream == null)
            {
                //try Musics (mod, mtm, s3m, xm, it)        	
                music = Bass.BASS_MusicLoad(false, path, 0, 0, 2228224, ZBassConfigFrame.getSampleRate());
                if(music != null)
                {
                	channel = music.asInt();
                }
            }
            else
            {
            	channel = stream.asInt();
            }

            // When neither open succeeds, the result carries only the file name, with no length or
            // tags.
            if(channel != 0)
            {
            	long length = Bass.BASS_ChannelGetLength(channel, 0);
            	// Bytes are turned into seconds and then into milliseconds; for example, 3.5 s
            	// becomes 3500.
            	info.lengthTime = ( long )( Bass.BASS_ChannelBytes2Seconds(channel, length) * 1000);
            	
            	// The temporary handle is freed as soon as the length is known, so no channel is
            	// left behind.
            	if(stream != null)
            	{
            		Bass.BASS_StreamFree(stream);
            	}
            	else if(music != null)
            	{
            		Bass.BASS_MusicFree(music);
            	}

            	readMp3Tags((File)obj, info);
            	readOggTags((File)obj, info);
            
            	// The display becomes "artist - title" only when both are non-empty; otherwise the
            	// file name stays.
            	if (info.artist != null && info.artist.length() > 0 &&
            			info.title != null && info.title.length() > 0) 
            	{
            		info.display = info.artist + " - " + info.title;
            	}
            }
    	}

    	return info;
    }
    
    @Override
    public boolean canWriteInfo(Object obj) 
    {
    	// A null argument falls back to the file now playing.
    	if(obj == null)
    	{
    		obj = file;
    	}
    	
    	if(obj != null && obj instanceof File)
    	{
    		String ext = Util.getFileExtension((File)obj).toLowerCase();
            // Tags can be written only to MPEG files the process can write to.
            if (listed(MPEG_EXTENSIONS, ext) && ((File)obj).canWrite())
                return true;
    	}    	
    	return false;    	
    }
    
    @Override
    public void writeInfo(Object obj, DspInput.Info newInfo) throws Exception
    {
    	if(!canWriteInfo(obj))
    	{
    		return;
    	}
    	
    	RandomAccessFile file = null;
    	try
    	{
    		// Opened read-write because the ID3v2 writer reads the existing tag from the same
    		// handle it writes back into.
    		file = new RandomAccessFile((File)obj, "rw");           
        	
            Id3v2TagWriter mp3Writer = new Id3v2TagWriter(file);
            mp3Writer.setTextFrame("TPE1", newInfo.artist);
            mp3Writer.setTextFrame("TIT2", newInfo.title);
            mp3Writer.setTextFrame("TALB", newInfo.album);
            mp3Writer.setTextFrame("TCON", newInfo.genre);
            mp3Writer.setTextFrame("TRCK", newInfo.trackNumber);
            mp3Writer.setTextFrame("TCOM", newInfo.composer);
            mp3Writer.setTextFrame("TYER", newInfo.date);
            // All the frames are set before one write, so the file changes only in this single
            // step.
            mp3Writer.write(file);
    	}

    	catch(Exception ex)
    	{
    		// Failures are passed to Util.catchException and are not rethrown to the caller.
    		Util.catchException(ex);
    	}
    	finally
    	{
    		// A failure while closing is ignored, so it cannot mask the outcome of the write.
    		try
    		{
    			if(file != null)
    			{
    				file.close();
    			}
    		}catch(Exception e){}
    	}
    }

    @Override
    public boolean haveDialog(int type) 
    {    	
    	// Only type 2 (settings) and type 1 (about) have dialogs, matching openDialog.
    	return (type == 1 || type == 2);    
    }

    @Override
    public void openDialog(int type, Object obj) 
    {    	
    	// 2 = settings, 1 = about
    	if(type == 2)
    	{
    		ZBassConfigFrame setting = new ZBassConfigFrame();
    		setting.setVisible(true);
    	}
    	else if(type == 1)
    	{    		
    		JOptionPane.showMessageDialog(null, "ZBass - ZPlayer Bass input plugin 1.0", 
    				"About", JOptionPane.INFORMATION_MESSAGE);    		
    	} 	
    }

    @Override
    public boolean isStreaming() 
    {
    	return false;    	
    }

    @Override
    public String openDescription() 
    {
    	return "BASS supported files (" + supportedExtensions + ")";    	
    }

    @Override
    public boolean accept(Object obj)
    {
    	if(!(obj instanceof File))
        {
        	return false;
        }
    	
        String ext =  Util.getFileExtension((File)obj).toLowerCase();        
		// A file is accepted when its lowercase extension is one of the entries of supportedExtensions.
		return listed(supportedExtensions, "*." + ext);
    }

    @Override
    public synchronized long getCurrentTime() 
    {
    	if(channel != 0)
    	{
    		// The channel position in bytes is turned into milliseconds using the sample size and
    		// rate recorded at play.
    		return AudioUtil.sizeToMilis(Bass.BASS_ChannelGetPosition(channel, 0), 
    				audioBuffer.getSampleSize(), info.audioFormat.sampleRate);    	
    	}    	
    	return 0;	
    }

    @Override
    public int getCurrentBitrate()
    {    	
    	if(channel != 0)
    	{
    		Bass.BASS_ChannelFlags(channel, 0, 0);
    	}
    	// bitrate is not reported
    	return 0;
    }

    @Override
    public boolean canSeek() 
    {

    	return true;    	
    }

    @Override
    public synchronized void play(Object obj) throws Exception 
    {
    	if(!(obj instanceof File))
    	{
    		throw new IllegalArgumentException("Support \"java.io.File\" object only");	
    	}

    	// Any earlier channel is freed first, so an instance never holds two handles.
    	stop();

    	try{	    		    	

	    	file = (File)obj;
	    	String display = file.getName();
	    	String path = file.getPath();
	    			
			// These settings are applied before the file is opened, so the new channel is created
			// with them.
			Bass.BASS_SetConfig(66561, ZBassConfigFrame.getMidiMaxVoices());
			String config = ZBassConfigFrame.getMidiSoundFont();
			// The soundfont is pushed to BASS only when it has changed since the last play.
			if(pluginConfig == null || !pluginConfig.equals(config))
			{
				pluginConfig = config;
				Bass.BASS_SetConfigPtr(66563, BufferUtils.asPointer(BufferUtils.fromString(pluginConfig)));
			}       
			
			Bass.BASS_SetConfig(65537, ZBassConfigFrame.getAc3DynamicCompression());
			
			//Setup flags 
			int flags = 2228224;
			
		    // When the configured sample format is 32, the float flag is added, so BASS decodes to
		    // float samples.
		    if(ZBassConfigFrame.getSampleFormat() == 32)		    
		   {
		    	// float samples
		    	flags |= 0x100;
		   }	
			
		    //try streams(mp3, wav, ogg)
	        stream = Bass.BASS_StreamCreateFile(false, path, 0, 0, flags);
	        
	        // If the stream cannot be made, the file is retried as a module with surround, ramping
	        // and interpolation flags taken from the settings.
	        if (stream == null)
	        {
	        	Logger.debug("BASS_StreamCreateFile error: " + Bass.BASS_ErrorGetCode());
	        	
	        	//Setup flags 
				flags = 0x220000 | ZBassConfigFrame.getModSurround() |
						ZBassConfigFrame.getModRamping() | ZBassConfigFrame.getModInterpolation();    
			   
			   if(ZBassConfigFrame.getSampleFormat() == 32)		    
			   {
			    	flags |= 0x100;
			   }

	            //try Musics (mod, mtm, s3m, xm, it)
	            music = Bass.BASS_MusicLoad(false, path, 0, 0, flags, ZBassConfigFrame.getSampleRate());

	            if (music == null)
	            {
	                //whatever it is, it ain't playable
	            	Logger.debug("BASS_MusicLoad error: " + Bass.BASS_ErrorGetCode());
	                // A file that is neither a stream nor a module ends play with this exception,
	                // which the catch below rethrows after cleanup.
	                throw new UnsupportedAudioFileException();
	            }
	            else
	            {
	            	channel = music.asInt();	
	            }
	            
	        }
	        else
	        {
	        	channel = stream.asInt();
	        }

	        // A negative length is clamped to 0, so the computed lengthTime is never negative.
	        long length = Bass.BASS_ChannelGetLength(channel, 0);
	        if (length < 0)
	            length = 0;

	        BASS_CHANNELINFO chinfo = BASS_CHANNELINFO.allocate();
            Bass.BASS_ChannelGetInfo(channel, chinfo);

	        // flag 1 = 8-bit samples, 0x100 = float samples
	        int bits = 16;
	        // The sample width comes from the channel flags: 8 bits if flag 1 is set, 32 if the
	        // float flag is set, otherwise 16.
	        if ((chinfo.getFlags() & 1) != 0)
	            bits = 8;
	        else if ((chinfo.getFlags() & 0x100) != 0)
	        	bits = 32;
	        
	        info = new DspInput.Info();
	        info.display = display;
	        info.audioFormat = new AudioFormat(bits, chinfo.getChannels(), chinfo.getFreq());

	        // audioBuffer and nativeBuffer are the same size, 16 KB, so a read never asks BASS for
	        // more than the copy can hold.
	        audioBuffer  = new z.player.pub.ByteBuffer(info.audioFormat.bits, info.audioFormat.channels);
	        
	        audioBuffer.data = new byte[16*1024];
	        nativeBuffer = BufferUtils.newByteBuffer(audioBuffer.data.length);
	        
	        // lengthTime uses the same byte-to-milliseconds conversion as getCurrentTime, so both
	        // share one time scale.
	        info.lengthTime = AudioUtil.sizeToMilis(length, audioBuffer.getSampleSize(), info.audioFormat.sampleRate);
	        
	        // The channel info is released once its flags, channel count and frequency have been
	        // copied out.
	        chinfo.release();
	        
            readMp3Tags(file, info);
            readOggTags(file, info);
            
            if (info.artist != null && info.artist.length() > 0 &&
            		info.title != null && info.title.length() > 0) 
            {
            	info.display = info.artist + " - " + info.title;
            }
    	}
    	catch(Exception ex)
    	{
    		// stop frees any handle opened before the failure and resets the fields before the
    		// exception is passed on.
    		stop();
    		throw ex;
    	}
    }

    /**
     * Holds the description of the playing file; it is null while stopped.
     */
    private DspInput.Info info = null;
    
    /**
     * 0 means nothing is open, and every stateful method checks this before using the handle.
     */
    private int channel = 0;
    /**
     * At most one of stream and music is set while a channel is open, and stop frees whichever one
     * it is.
     */
    private HSTREAM stream = null;
    private HMUSIC music = null;

    private File file = null;
    
    private z.player.pub.ByteBuffer audioBuffer = null;
    private ByteBuffer nativeBuffer = null;

    @Override
    public synchronized void stop() 
    {    	
    	// Calling stop with nothing open does nothing, so it may be called repeatedly.
    	if(channel == 0)
    	{
    		return;
    	}

    	if(stream != null)
    	{
    		Bass.BASS_StreamFree(stream);
    	}
    	else if(music != null)
    	{
    		Bass.BASS_MusicFree(music);
    	}
    	
    	// Every field is cleared, so getInfo(null) returns null and read returns null until the
    	// next play.
    	channel = 0;
    	stream = null;
    	music = null;

    	info = null;    	
    	file = null;
    	audioBuffer = null;
    	nativeBuffer = null;
    }

    @Override
    public synchronized void seek(long seek) throws Exception 
    {
    	if(channel == 0)
    	{
    		return;
    	}

    	// The milliseconds are turned into a byte position with the same sample size and rate used
    	// by getCurrentTime.
    	Bass.BASS_ChannelSetPosition(channel, AudioUtil.milisToSize(seek, audioBuffer.getSampleSize(), info.audioFormat.sampleRate), 0);    	
    }

    @Override
    public synchronized z.player.pub.ByteBuffer read() throws Exception 
    {
    	if(channel == 0)
    	{
    		return null;
    	}

    	// 1 = playing
    	if(Bass.BASS_ChannelIsActive(channel) != 1)
    	{
    		return null;
    	}

    	//Fill audioBuffer
    	audioBuffer.begin = 0;
    	// end is the number of bytes BASS delivered; a zero or negative count means no data, and
    	// read then returns null.
    	audioBuffer.end = Bass.BASS_ChannelGetData(channel, nativeBuffer, audioBuffer.data.length);

    	if(audioBuffer.end <= 0)
    	{
    		return null;
    	}

    	// The decoded bytes are copied from the native buffer into the heap array the player
    	// reads.
    	nativeBuffer.get(audioBuffer.data, 0, audioBuffer.end);
    	// Rewinding lets the next call fill the native buffer again from its start.
    	nativeBuffer.rewind();

    	// The same buffer object is returned on every call, so its contents must be used before
    	// read is called again.
    	return audioBuffer;
    }
    
    /**
     * The plugin's example, doing the player's part: each file is described, then decoded to its
     * end. With no file, the settings window opens.
     */
    public static void main(String[] args) throws Exception
    {
    	B_2 input = new B_2();
    	if(args.length == 0)
    	{
    		input.openDialog(2, null);
    		return;
    	}

    	// Each argument is checked, described and then decoded in turn, and play is never reached
    	// for an unsupported file.
    	for(String arg : args)
    	{
    		File f = new File(arg);
    		if(!input.accept(f))
    		{
    			System.out.println(arg + ": not supported");
    			continue;
    		}

    		DspInput.Info info = input.getInfo(f);
    		System.out.println(arg + ": " + info.display + ", " + info.lengthTime + " ms, artist " + info.artist
    				+ ", title " + info.title + ", album " + info.album + ", bitrate " + info.bitrate);

    		// read returns null once the channel stops playing or delivers no data, which ends
    		// this loop.
    		input.play(f);
    		while(input.read() != null);
    		// getInfo(null) returns the info built by play, including the decoded format.
    		AudioFormat format = input.getInfo(null).audioFormat;
    		System.out.println("  decoded " + format.bits + " bits, " + format.channels + " channels, "
    				+ format.sampleRate + " Hz to " + input.getCurrentTime() + " ms");
    		input.stop();
    	}
    }
 }
