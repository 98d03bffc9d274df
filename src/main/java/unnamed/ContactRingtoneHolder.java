package unnamed;

/**
 * Keeps the uri of the tone being assigned while the contact picker is open.
 */
public class ContactRingtoneHolder {
    public static String ringtoneUri;
}
