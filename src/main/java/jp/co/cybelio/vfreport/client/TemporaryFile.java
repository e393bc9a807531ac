/*
 * Creates uniquely named temporary files. The default directory is picked once in a static block:
 * java.io.tmpdir first, then user.dir, then the current directory. A candidate counts only if
 * setTempDir can create and delete a probe file in it. createTempFile calls File.createTempFile
 * through reflection when that method is found. Otherwise it builds names from a counter under a
 * lock until it creates a file that did not exist.
 */
package jp.co.cybelio.vfreport.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Random;

public class TemporaryFile
{

  /**
   * Serializes the fallback naming loop, so two threads in this class never take the same counter
   * value and name.
   */
  private static final Object tmpFileLock=new Object();

  private static File tmpdir=null;
  private static int counter;
  private static Method java_io_File_createTempFile=null;

  private TemporaryFile(){
  }

  static{
    // A failing setTempDir leaves tmpdir null, which lets the next candidate directory be tried.
    if(tmpdir==null){
      try{
        String dir=System.getProperty("java.io.tmpdir","");
        if(dir.length()>0){
          setTempDir(new File(dir));
        }
      }
      catch(Throwable e){
      }
    }
    if(tmpdir==null){
      try{
        String dir=System.getProperty("user.dir","");
        if(dir.length()>0){
          setTempDir(new File(dir));
        }
      }
      catch(Throwable e){
      }
    }
    if(tmpdir==null){
      tmpdir= new File(".");
    }
    // Starts the counter at a random value in 0..65535, so fallback names differ between runs.
    counter=(new Random()).nextInt()&0xffff;
    // Looked up after the directory probes above, so those probes take the counter-naming path.
    try{
      java_io_File_createTempFile=File.class.getMethod(
        "createTempFile",new Class[]{String.class,String.class,File.class});
    }
    catch(Exception e){
      java_io_File_createTempFile=null;
    }
  }

  public static void setTempDir(File dir) throws IOException{
    if(!dir.isDirectory()){
      throw new IOException("invalid directory name (" + dir.getPath() + ")");
    }
    // Proves the directory is writable; if the probe throws, tmpdir keeps its previous value.
    TemporaryFile.createTempFile("test",".tmp",dir).delete();
    tmpdir= dir;
  }

  public static File getTempDir(){
    return tmpdir;
  }

  private static File generateFile(String prefix,String suffix,File tmpdir){
    // For example, prefix "abc", counter 42 and suffix ".tmp" give "abc42.tmp", and the counter
    // moves on to 43.
    return new File(tmpdir,prefix+Integer.toString(counter++)+suffix);
  }

  /**
   * Creates the file if it does not exist yet.
   * @return boolean true if the file was newly created
   */
  private static boolean checkAndCreate( File file) throws IOException{
    boolean rv=false;
    // Creating an empty file claims the name; an existing name returns false, so the caller tries
    // the next counter value.
    if(!file.exists()){
      FileOutputStream fos=new FileOutputStream(file);
      fos.close();
      rv=true;
    }
    return rv;
  }

  public static File createTempFile(String prefix,String suffix,File directory)
  throws IOException{
    File rv=null;
    if(prefix==null){
      throw new NullPointerException();
    }
    if (prefix.length() < 3){
      throw new IllegalArgumentException("Prefix string too short");
    }
    if(suffix==null){
      suffix=".tmp";
    }
    // A directory that is missing or is not a directory is reported on standard output and
    // replaced by the default temp directory.
    if((directory!=null)&&(!(directory.exists())||!directory.isDirectory())){
      System.out.println(
      MessageFormat.format(
        "invalid directory name:  at {0}.createTempFile(\"{1}\", \"{2}\", \"{3}\")",
        new Object[]{
          TemporaryFile.class.getName(),
          String.valueOf(prefix),
          String.valueOf(suffix),
          directory.getPath()}
        )
      );
      directory= null;
    }
    if(directory==null){
      directory = TemporaryFile.getTempDir();
    }
    if(java_io_File_createTempFile!=null){
      try{
        rv = (File) java_io_File_createTempFile.invoke(
          null, new Object[]{prefix,suffix,directory});
      }
      catch(InvocationTargetException e){
        // Unwraps the exception thrown by File.createTempFile, so its message carries the real
        // cause.
        throw new IOException(
          "\""+directory.getPath()+"\" "+e.getTargetException().getMessage());
      }
      catch(Throwable e){
        throw new IOException(
          "\""+directory.getPath()+"\" "+e.getMessage());
      }
    }
    else{
      synchronized(tmpFileLock){
        try{
          // Repeats until a new file is created; each failed attempt consumes one counter value.
          do{
            rv = generateFile(prefix,suffix,directory);
          }
          while(!checkAndCreate(rv));
        }
        catch(FileNotFoundException e){
          // FileOutputStream signals an uncreatable file with FileNotFoundException, which is
          // reported here as a permission error.
          throw new IOException("\"" + directory.getPath() + "\" Permission denied.");
        }
        catch(Throwable e){
          throw new IOException(
            "\"" + directory.getPath() + "\" " + e.getMessage());
        }
      }
    }
    return rv;
  }

  public static File createTempFile(String prefix, String suffix)
  throws IOException{
    return createTempFile(prefix,suffix,null);
  }

}
