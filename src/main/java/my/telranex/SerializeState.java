/*
 * Holds one set of settings as plain strings: server ID, log path and size, rotate and retry
 * values, the last log file name, filters, and a rectangle given by top-left and bottom-right
 * corners. The only behaviour is storing and returning values. There is no parsing or validation,
 * so a setter accepts null or non-numeric text unchanged.
 */
package my.telranex;

public class SerializeState {
	private String serverID;
	private String logPath;
	private String logSize;
	private String rotate;
	private String retry;
	private String lastLogFile;
	private String filters;
	/**
	 * The four corner fields are kept as text. Nothing here checks that top-left is smaller than
	 * bottom-right.
	 */
	private String topLeftX;
	private String topLeftY;
	private String bottomRightX;
	private String bottomRightY;

   /**
    * Arguments are assigned to fields in declaration order, so a caller must pass them in exactly
    * that sequence. All eleven are Strings, so swapped arguments still compile.
    */
   public SerializeState(String _id, String _log, String _size, String _rotate,
		   String _retry, String _lastlog, String _filters,
		   String _topleftx, String _toplefty, String _bottomrightx, String _bottomrighty)
   {
	   this.serverID = _id;
	   this.logPath = _log;
	   this.logSize = _size;
	   this.rotate = _rotate;
	   this.retry = _retry;
	   this.lastLogFile = _lastlog;
	   this.filters = _filters;
	   this.topLeftX = _topleftx;
	   this.topLeftY = _toplefty;
	   this.bottomRightX = _bottomrightx;
	   this.bottomRightY = _bottomrighty;
   }

   /**
    * Fills every field with a built-in default, so no getter returns null after this constructor.
    * Log path, retry and filters start empty. The rectangle defaults to (1,1)-(100,100).
    */
   public SerializeState()
   {
	   this.serverID = "192.168.171.30";
	   this.logPath = "";
	   this.logSize = "10";
	   this.rotate = "20";
	   this.retry = "";
	   this.lastLogFile = "vklog_001.txt";
	   this.filters = "";
	   this.topLeftX = "1";
	   this.topLeftY = "1";
	   this.bottomRightX = "100";
	   this.bottomRightY = "100";
   }
   
   
   /**
    * Each getter returns the stored reference as is, and each setter replaces it without any
    * check.
    */
   public String getServerID ()
   {
	   return serverID;
   }

   public void setServerID(String value)
   {
	   serverID = value;
   }
   
   public String getLogPath()
   {
	   return logPath;
   }

   public void setLogPath(String value)
   {
	   logPath = value;
   }
   
   public String getLogSize()
   {
	   return logSize;
   }

   public void setLogSize(String value)
   {
	   logSize = value;
   }
   
   public String getRotate()
   {
	   return rotate;
   }

   public void setRotate(String value)
   {
	   rotate = value;
   }
   
   public String getRetry()
   {
	   return retry;
   }

   public void setRetry(String value)
   {
	   retry = value;
   }
   
   public void setLastLogFile(String value)
   {
	   lastLogFile = value;
   }
   
   public String getLastLogFile()
   {
	   return  lastLogFile;
   }
   
   public void setFilters(String value)
   {
	   filters = value;
   }
   
   public String getFilters()
   {
	   return filters;
   }
   
   public void setTopLeftX(String _topleftx)
   {
	   topLeftX = _topleftx;
   }
   
   public String getTopLeftX()
   {
	   return topLeftX;
   }

   public void setTopLeftY(String _toplefty)
   {
	   topLeftY = _toplefty;
   }
   
   public String getTopLeftY()
   {
	   return topLeftY;
   }
   
   public void setBottomRightX(String _bottomrightx)
   {
	   bottomRightX = _bottomrightx;
   }
   
   public String getBottomRightX()
   {
	   return bottomRightX;
   }

   public void setBottomRightY(String _bottomrighty)
   {
	   bottomRightY = _bottomrighty;
   }
   
   public String getBottomRightY()
   {
	   return bottomRightY;
   }

}
