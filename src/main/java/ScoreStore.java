import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The local score store for the highest scores. This class is used to store
 * the highest scores into the RMS storage. The ScoreStore class stores one
 * score and name per record, one record for each game mode.
 */
public class ScoreStore
{
  // store a number of records to keep, one for each game mode
  private static final int recordCount = 2;
  // store the information when this class is initialized
  private static boolean loaded;
  // store the highest score of each record
  private static short[] scores = new short[recordCount];
  // store the name saved with each highest score
  private static String[] names = new String[recordCount];
  // store a record where the score is stored
  private static RecordStore store;

  /**
   * Private empty constructor. The constructor is set to private
   * to make sure no other files will create the object.
   */
  private ScoreStore()
    {
    }

  /**
   * Call this method to write some default records into the record store.
   * This method is used to initialize the entire record store and set
   * some default records.
   */
  private static void writeDefaultRecords()
  {
    byte[] rec;

    // Each default record holds score 0 and a name; the same bytes are added once per mode, giving
    // record ids 1 and 2.
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    DataOutputStream dout      = new DataOutputStream(bout);

    try
    {
      try
      {
        // write the initial default values for this record
        dout.writeShort(0);
        dout.writeUTF("");

        // retrieve the data from the steam
        rec = bout.toByteArray();

        // close the output object
        dout.close();
      }
      catch (IOException e)
      {
        // Stream errors are rethrown as RecordStoreException so the single outer handler closes
        // the store.
        throw new RecordStoreException();
      }

      // add the game records to the record store
      for (int k = 0; k < recordCount; k++)
        store.addRecord(rec, 0, rec.length);
    }
    catch (RecordStoreException e)
    {
      closeStore();
    }
  }

  /**
   * Load the top scores. This method loads the highest scores from the
   * RMS record and stores the data locally.
   */
  static void loadScores()
  {
    // The store is opened, and created if absent, on every call and before the loaded check, so
    // saveScore can use this call to get an open store. Callers close it with closeStore.
    try
    {
      // open rms record store
      store = RecordStore.openRecordStore("sun801030", true);

      // load the scores only once at the start of the game
      if (loaded) return;

      // copy and convert the byte array into the scores index
      // copies the highest scores into a byte array from the record store

      if (store.getNumRecords() != 0)
      {

        // RMS record ids start at 1, so mode k is record k+1.
        for (int k = 0; k < recordCount; k++)
        {
          byte[] rec = store.getRecord(k + 1);

          if (rec != null)
          {
            try
            {
              // initialize a byte array input stream from the byte array
              ByteArrayInputStream bin = new ByteArrayInputStream(rec);
              DataInputStream din      = new DataInputStream(bin);

              // copy the high score values to the score arrays
              scores[k] = din.readShort();
              // A record that fails to parse leaves that mode's cached values as they were: score
              // 0 and a null name at start.
              names[k]  = din.readUTF();

              // close the input stream
              din.close();
            }
            catch (IOException e)
            {}
          }
        }
      }
      // write some default values into the records
      else
      {
        // An empty store gets default records, and the cached scores keep their initial 0.
        writeDefaultRecords();
      }

      // set indication that scores have been retrieved
      loaded = true;
    }
    catch (RecordStoreException e)
    {
    }
  }

  /**
   * Close the RMS store. This method will close the RMS record store
   */
  static void closeStore()
  {
    // close the store while it is still open
    if (store != null)
    {
      // close the record store.
      try
      {
        store.closeRecordStore();
      }
      catch (RecordStoreException e)
      {}

      // mark the store as closed
      store = null;
    }
  }

  /**
   * Save a score if it is higher than the stored one.
   *
   * @param  recordIndex the record to write
   * @param  score 　the user' score
   * @param  name  the user' name
   */
  static void saveScore(int recordIndex, int score, String name)
  {
    // The score is compared as an int but stored as a short, so values above 32767 wrap, e.g.
    // 40000 is saved as -25536. An equal score keeps the older name.
    if (score <= scores[recordIndex]) return;

    byte[] rec;

    // store the new score at the right place in the high score system
    {
      try
      {
        try
        {
          // create an output stream and write all the scores into the record
          ByteArrayOutputStream bout = new ByteArrayOutputStream();
          DataOutputStream dout      = new DataOutputStream(bout);

          // write the short new high score into the record
          dout.writeShort(score);

          // write the player name
          dout.writeUTF(name);

          // copy the values from the data array output stream to the rec
          rec = bout.toByteArray();

          // close the output stream
          dout.close();
        }
        catch (IOException e)
        {
          throw new RecordStoreException();
        }

        // A closed store is opened just for this write and closed again; an open store is left
        // open.
        if (store == null)
        {
          loadScores();
          // loadScores leaves the store null when it cannot be opened
          if (store == null) throw new RecordStoreException();
          try
          {
            store.setRecord(recordIndex + 1, rec, 0, rec.length);
          }
          finally
          {
            closeStore();
          }
        }
        else
          store.setRecord(recordIndex + 1, rec, 0, rec.length);
      }
      catch (RecordStoreException e)
      {
        // The cached score and name below are updated whether or not the write succeeded.
        System.out.println("record wrong");
      }

      // set the local highest score variable as well
          scores[recordIndex] = (short) score;
          names[recordIndex]  = name;
      
     
    }
  }

  /**
   * Call this method to retrieve the best score for a specific game mode
   *
   * @param   recordIndex Determines which top score to retrieve
   * @return The top score of the given record.
   */
  static short getScore(int recordIndex)
  {
	    // Scores load lazily on first use, and the store is closed again right after.
	    if (!loaded)
	    {
	      loadScores();
	      closeStore();
	    }
	    return scores[recordIndex];
	  }

  /**
   * Call this method to retrieve the name for the best score
   *
   * @param   recordIndex Indicates which top score and top name to retrieve
   * @return The top name for the top score indicated by the arguments
   */
  static String getName(int recordIndex)
  {
    // load scores from RMS if not done yet
    if (!loaded)
    {
      loadScores();
      closeStore();
    }

    // return the high name data member as a string
   
      return names[recordIndex];
    
  }
}
