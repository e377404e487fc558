package SeldeRa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoreTable {

	public static final String OPEN_ERROR = "Error opening records.";
	public static final String STORAGE_FULL = "Insufficient storage space.";
	public static final String LOAD_ERROR = "Error opening records.";
	private int capacity;

	private String storeName;
	private String[] names;
	private int[] scores;
	private int[] extras;

	public ScoreTable(String storeName, int capacity) {
		this.storeName = storeName;
		this.capacity = capacity;
		this.names = new String[capacity];
		this.scores = new int[capacity];
		this.extras = new int[capacity];
	}
	
	// Opens the existing record store and writes the names, scores, and extras into its records;
	// on success, null is returned; otherwise, an error string is returned 
	public String save() {
		String errorText = null;

		// open the record store
		RecordStore entries = null;
		try {
			entries = RecordStore.openRecordStore(this.storeName,false);
			saveRecords(entries, this.names, this.scores, this.extras, true);
		} catch (RecordStoreNotFoundException exception) {
			errorText = OPEN_ERROR;
		} catch (RecordStoreFullException exception) {
			errorText = STORAGE_FULL;
		} catch (RecordStoreException exception) {
			errorText = OPEN_ERROR;
		} catch (Exception exception) {
			errorText = OPEN_ERROR;
		} finally {
			try {
				if (entries != null) {
					entries.closeRecordStore();
				}
			} catch (Exception ioException) {
				// do nothing
			}
		}
		return errorText;
	}		
	
	// Saves the arrays "names", "scores", and "extras" into the given record store,
	// replacing existing records and adding missing ones; "require" is not used
	private void saveRecords(RecordStore entries, String[] names, int[] scores, int[] extras, boolean require) 
												throws java.io.IOException, Exception {
		// prepare to write records
		ByteArrayOutputStream outStream = new ByteArrayOutputStream(8+4+4+2);
		DataOutputStream dataStream = new DataOutputStream(outStream);
		// compute number of records to write
		int count = capacity;
		count = Math.min(count, names.length);
		count = Math.min(count, scores.length);
		count = Math.min(count, extras.length);
		
		// write entry records
		for (int i = 0; i < count; ++i) {
			
			// shorten names longer than MAX_NAME_LENGTH
			String itemName = names[i];
			if (itemName.length() > HighScoreScreen.MAX_NAME_LENGTH) {
				itemName = itemName.substring(0, HighScoreScreen.MAX_NAME_LENGTH);
			}
			// prepare the record data
			outStream.reset();
			dataStream.writeUTF(itemName);
			dataStream.writeInt(scores[i]);
			dataStream.writeInt(extras[i]);
			dataStream.flush();
			byte[] record = outStream.toByteArray();				
			// save the record; add a new one if needed
			try {
				entries.setRecord((i+1), record, 0, record.length);
			} catch (javax.microedition.rms.InvalidRecordIDException exception) {
				entries.addRecord(record, 0, record.length);
			}
		}
		
		// clean up
		if (dataStream != null) {
			dataStream.close();
		}
		if (outStream != null) {
			outStream.close();
		}
	}	

	// Clears the entries, opens (or creates) the record store and reads its records into names, scores, and extras;
	// an empty store is first filled with the initial values.
	// on success, null is returned; otherwise, an error string is returned 
	public String loadOrCreate(String[] initialNames, int[] initialScores, int[] initialExtras) {

		// open the record store
		RecordStore entries = null;
		String errorText = null;
		// clear all entries
		for (int i = 0; i < capacity; ++i) {
			names[i] = "";
			scores[i] = 0;
			extras[i] = 0;
		}
		try {
			entries = RecordStore.openRecordStore(this.storeName,true);
			int count = entries.getNumRecords();
			if (count == 0) {
				saveRecords(entries, initialNames, initialScores, initialExtras, false);
				count = entries.getNumRecords();
			}
			for (int i = 0; i < count && i < capacity; ++i) {
				// read the record
				byte[] record = entries.getRecord(i+1);
				if (record != null) {
					DataInputStream helper = new DataInputStream(new ByteArrayInputStream(record));
					names[i] = helper.readUTF();
					scores[i] = helper.readInt();
					extras[i] = helper.readInt();
					helper.close();
				}
			}
		} catch (RecordStoreNotFoundException exception) {
			errorText = OPEN_ERROR;
			exception.printStackTrace();
		} catch (RecordStoreFullException exception) {
			errorText = STORAGE_FULL;
			exception.printStackTrace();
		} catch (RecordStoreException exception) {
			errorText = OPEN_ERROR;
			exception.printStackTrace();
		} catch (Exception exception) {
			errorText = OPEN_ERROR;
		} finally {
			try {
				if (entries != null) {
					entries.closeRecordStore();
				}
			} catch (Exception ioException) {
				// do nothing
			}
		}
		return errorText;
	}
	
	
	// Sets the "names" array to the values in "newNames"
	public void setNames(String[] newNames) {
		if (newNames != null) {
			this.names = new String[newNames.length];			
			for (int i = 0; i < newNames.length; ++i) {
				this.names[i] = newNames[i];
			}
		}
	}
	
	// Sets the "scores" array to the values in "newScores"
	public void setScores(int[] newScores) {
		if (newScores != null) {
			this.scores = new int[newScores.length];			
			for (int i = 0; i < newScores.length; ++i) {
				this.scores[i] = newScores[i];
			}
		}
	}

	// Sets the "extras" array to the values in "newExtras"
	public void setExtras(int[] newExtras) {
		if (newExtras != null) {
			this.extras = new int[newExtras.length];			
			for (int i = 0; i < newExtras.length; ++i) {
				this.extras[i] = newExtras[i];
			}
		}
	}
	
	// Returns the name at "index"
	public String getName(int index) {
		if (index >= 0 && index < names.length) {
			return names[index];
		} else {
			return "";
		}		
	}
	
	// Returns the score at "index"
	public int getScore(int index) {
		if (index >= 0 && index < scores.length) {
			return scores[index];
		} else {
			return 0;
		}
	}

	// Returns the extra data at "index"
	public int getExtra(int index) {
		if (index >= 0 && index < extras.length) {
			return extras[index];
		} else {
			return 0;
		}
	}
	
	// Returns the rank that a score with "amount" points and "numbers" extras would achieve.
	// if there is no rank for that, -1 is returned.
	public int findRank(int amount, int numbers) {
		int result = -1;
		for (int i = 0; i < capacity; ++i) {
			if (amount > scores[i]) {
				result = i;
				break;
			} else if (amount == scores[i] && numbers > extras[i]) {
				result = i;
				break;
			}
		}		
		return result;
	}
	
	// Inserts the entry for "name", "amount" and "numbers" into the list if it reaches a rank;
	// returns that rank, or -1
	public int insertScore(String name, int amount, int numbers) {
		int result = findRank(amount, numbers);
		if (result != -1) {
			// insert it
			String movedName = names[result];
			String tempName = null;
			int movedScore = scores[result];
			int tempScore = 0;
			int movedExtra = extras[result];
			int tempNumber = 0;
			for (int i = result+1; i < capacity; ++i) {
				// move displaced to temp
				tempScore = scores[i];
				tempName = names[i];
				tempNumber = extras[i];
				// move inserted-replaced to spot
				scores[i] = movedScore;
				names[i] = movedName;
				extras[i] = movedExtra;
				// the displaced entry moves down next
				movedScore = tempScore;
				movedName = tempName;
				movedExtra = tempNumber;
			}
			names[result] = name;
			scores[result] = amount;
			extras[result] = numbers;
		}
		return result;
	}	

}
