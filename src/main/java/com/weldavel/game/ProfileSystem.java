/*
 * Keeps a list of player profiles, each stored in its own private app file named by a random id,
 * plus a database file that lists those file names after a version int 1 and a count. The
 * constructor reads the database, creates a profile if none loaded, and selects the first one if
 * nothing is selected. Most list operations take the one-permit semaphore. A subclass supplies
 * createProfile, which runs from inside this class's constructor, before any subclass fields are
 * set.
 */
package com.weldavel.game;

import android.content.Context;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Semaphore;

/**
 * This is the skeleton of the profile system
 */
public abstract class ProfileSystem 
{
	private ArrayList<ProfileContainer> profiles;
	private int selectedProfile;
	private Semaphore semaphore;
	private Context context;
	private static final String profileDbName = "profiles_db";
	
  private class ProfileContainer
  {
  	String myFileName;
    private static final String SAVE_PREFIX = "save_game_";
    public IProfile profile;
    
    public void DeleteAllData()
    {
    	context.deleteFile(myFileName);
    }
    
  	ProfileContainer()
  	{
  		// The id is a random UUID with its dashes removed, so each profile gets its own file name;
  		// the profile itself starts empty.
  		myFileName = UUID.randomUUID().toString().replaceAll("-", "");
  		profile = createProfile();
  	}
  	
  	/**
  	 * Only the file name comes from the database stream. A missing or unreadable profile file
  	 * leaves profile null, and the container is not listed.
  	 */
  	ProfileContainer(DataInput disDb) throws IOException
  	{
  		myFileName = disDb.readUTF();		
			
			try {				
				FileInputStream fis = context.openFileInput(myFileName);
				DataInputStream dis = new DataInputStream(fis);		
				
				try{
					// The leading int is the version that Save writes; it is read past and not
					// checked.
					dis.readInt(); // version
					
					profile = createProfile();
					profile.load(dis);
				}catch( final IOException ex )
				{
					// A failed load leaves profile null, so ReadProfileDatabase skips this entry.
					profile = null;
					ex.printStackTrace();
				}
				finally
				{
					dis.close();
				}
			} catch (IOException e) 
		{
			// This also covers a file that cannot be opened at all.
			profile = null;		
		}  		
  	}
  	
  	public void Save()
  	{
  		try
			{
				FileOutputStream fos = context.openFileOutput(myFileName, Context.MODE_PRIVATE );
				DataOutputStream dos = new DataOutputStream(fos);
				
				try 
				{
					// The file layout is int 1 followed by the profile's own data; write errors
					// are only printed, so a partly written file can remain.
					dos.writeInt(1);//Version 1.
					profile.save(dos);
					
					dos.flush();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
				finally
				{
					dos.close();
				}
			}catch( IOException e1 )
			{
			}			
  	}
  	
  	String getSaveGameFileName()
  	{
  		// The save-game file reuses the same id with a prefix; DeleteAllData removes only
  		// myFileName, not this file.
  		return SAVE_PREFIX+myFileName;
  	}
  }
    
  /**
   * The semaphore has one permit and is not reentrant, so a method holding it must not call
   * another method that calls GetSem. WriteProfileDatabase does not acquire it for that reason.
   */
  private void GetSem()
  {
  	semaphore.acquireUninterruptibly();
  }
  
  public ProfileSystem( Context context )
  {
  	this.context = context;
  	semaphore = new Semaphore( 1 );
  	profiles  = new ArrayList<ProfileContainer>(1);
  	selectedProfile = -1;
  	this.ReadProfileDatabase();
  	
  	if( profiles.isEmpty() )
  		CreateNewProfile();
  	
  	// Profiles read from disk leave the index at -1, so the first is chosen; a newly created
  	// profile is already selected.
  	if( selectedProfile == -1 )
  		this.SelectProfile(0);
  }

  private void ReadProfileDatabase()
  {
  	GetSem();
  	profiles.clear();
  	
  	try {
			FileInputStream fis = context.openFileInput(profileDbName);
			DataInputStream dis = new DataInputStream(fis);		
			
			try {
				// Any version other than 1 loads nothing, so the constructor creates a fresh
				// profile and the database is rewritten.
				int version = dis.readInt();
			
				if( 1==version )
				{
					int totProfiles = dis.readInt();
		  		
		  		for( int i = 0; i<totProfiles; ++i )
		  		{
		  			// Entries whose profile file fails to load are dropped; the database file
		  			// itself only changes on the next create or delete.
		  			ProfileContainer newContainer = new ProfileContainer(dis);
		  			if( newContainer.profile!=null )
		  				profiles.add(newContainer);		  				
		  		}
				}
			}catch( final IOException x )
			{
				x.printStackTrace();
			}						
			finally
			{
				dis.close();
			}
		}catch( IOException e )
		{
			//No database, no profiles.
		}  	
  	
  	
  	semaphore.release();
  }
  
  public int GetTotProfiles( )
  {
  	GetSem();
  	int ret = profiles.size();
  	semaphore.release();
  	
  	return ret;
  }
  
  protected abstract IProfile createProfile();
  
  public IProfile GetCurrentProfile( )
  {
  	IProfile ret = null;
  	GetSem();
  	// This needs a valid index; after DeleteCurrentProfile it is -1 and get throws until
  	// SelectProfile is called.
  	ret = profiles.get(selectedProfile).profile;
  	semaphore.release();
  	return ret;
  }
  
  public void CreateNewProfile()
  {
  	GetSem();
  	ProfileContainer newContainer = new ProfileContainer();  	
  	// The size before add is the index the new container will have.
  	selectedProfile = profiles.size();
  	profiles.add( newContainer );
  	// The profile file is written before the database lists its name.
  	newContainer.Save();
  	
  	//At this point, if we crash, we'll have a dangling F*.  But that's ok.
  	
  	WriteProfileDatabase();
  	
  	semaphore.release();
  }
  
  public void DeleteCurrentProfile()
  {
  	GetSem();
  	if( selectedProfile!=-1 )
  	{
			ProfileContainer container = profiles.get(selectedProfile);
			container.DeleteAllData();
			profiles.remove(selectedProfile);
			// Deleting clears the selection; the caller must choose another profile.
			selectedProfile = -1;
			WriteProfileDatabase();
  	}
  	
  	semaphore.release();
  }
  
  /**
   * Takes no semaphore and does no range check.
   */
  public void SelectProfile( int req )		{selectedProfile = req;}

  private void WriteProfileDatabase()
  {
  	int totProfiles = profiles.size();
  	
  	// An empty list removes the database file, so the next start finds no profiles and creates
  	// one.
  	if( totProfiles==0 )
  		context.deleteFile(profileDbName);
  	else
  	{
  		try
			{
				FileOutputStream fos = context.openFileOutput(profileDbName, Context.MODE_PRIVATE );
				DataOutputStream dos = new DataOutputStream(fos);
				
				try 
				{
					dos.writeInt(1);//Version 1.
					dos.writeInt(totProfiles);
					for( int i = 0; i<totProfiles; ++i )
						dos.writeUTF(profiles.get(i).myFileName);
					
					dos.flush();
				} catch (IOException e) 
				{	
					e.printStackTrace();
				}
				finally
				{
					dos.close();
				}
			}catch( IOException e )
			{
				//Ehh, whatcha gonna do?
			}
  	}  	
  }
  
  public void SaveCurrentProfileData()
  {
  	// Nothing is saved when no profile is selected.
  	if( selectedProfile!=-1 )
  		profiles.get(selectedProfile).Save();
  }

	public String GetSavePath()
	{
		return profiles.get(selectedProfile).getSaveGameFileName();
	}
}
