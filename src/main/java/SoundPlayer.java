import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound from the jar, played through javax.microedition.media. Where no player can be made
 * (no sound device) the sound stays silent and the game runs on.
 */
public final class SoundPlayer
{
    public Player player;
    public boolean enabled = true;

    public SoundPlayer(String paramResource, String paramMimeType)
    {
        try
        {
            // Any Throwable, errors included, leaves player null, and the sound stays silent.
            player = Manager.createPlayer(getClass().getResourceAsStream(paramResource), paramMimeType);
            player.realize();
        }
        catch (Throwable t)
        {
            player = null;
        }
    }

    public void setVolume(int paramLevel)
    {
        // A null player or a missing VolumeControl makes this do nothing.
        try
        {
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(paramLevel);
        }
        catch (Throwable t)
        {
        }
    }

    /** Plays the sound from its start, when sound is on. */
    public void play()
    {
        if (enabled && player != null)
        {
            try
            {
                // Stop and rewind first, so a sound already playing starts over.
                player.stop();
                player.setMediaTime(0);
                player.start();
            }
            catch (Throwable t)
            {
            }
        }
    }

    public void stop()
    {
        try
        {
            // With no player, the null access is caught.
            player.stop();
        }
        catch (Throwable t)
        {
        }
    }

    public void toggle()
    {
        // Turning sound on plays nothing until the next play().
        enabled = !enabled;
        if (!enabled)
        {
            stop();
        }
    }
}
