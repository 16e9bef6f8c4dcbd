/*
 * Interprets trigger scripts stored as byte trees, and keeps two global tables, boolean states and
 * integer properties, that the scripts read and write. handleEvent is the entry point: it logs the
 * bytes, compares the second byte with the event type and runs the node tree that starts at the
 * third byte. execute walks each node by its leading length byte. It handles control, logic, math
 * and timer commands itself and passes every other command code to actionExecute. Nodes return
 * Boolean, Integer or null, and a parent casts its children's results, so a script must nest nodes
 * of the matching kind.
 */
package com.tencent.qqgame.studio;

public class TriggerExecuter 
{
  
  /**
   * Event codes, compared by handleEvent with the second byte of a script.
   */
  public static final byte Event_NONE = 0x00;
  public static final byte Event_LoadScene = 0x01;
  public static final byte Event_LeaveScene = 0x02;
  public static final byte Event_CreateNPC = 0x03;
  public static final byte Event_NPCDeath = 0x04;
  public static final byte Event_NearNPC = 0x05;
  
  public static final byte Event_FarNPC = 0x06;
  public static final byte Event_TouchNPC = 0x07;
  public static final byte Event_AttackNPC = 0x08;
  public static final byte Event_Research = 0x09;
  public static final byte Event_Timer = 0x0A;
  
  public static final byte Event_UserDefine1 = 0x0B;
  
  public final static int EventStartIndex = 0;
  
  /**
   * Codes 32 to 48 are handled inside execute itself; any other code, including the actions from
   * 64, goes to actionExecute.
   */
  public final static int ControlStartIndex = 32;
  private final static byte Control_Seq = (byte)32;
  private final static byte Control_If = (byte)33;
  private final static byte Control_While = (byte)34; 
  private final static byte Logic_No = (byte)35;
  private final static byte Logic_Or = (byte)36;
  private final static byte Logic_And = (byte)37;
  private final static byte Math_Great =(byte)38;
  private final static byte Math_Less =(byte)39;
  private final static byte Math_Equal =(byte)40;
  private final static byte Math_GreatOrEqual =(byte)41;
  private final static byte Math_LessOrEqual =(byte)42;
  private final static byte Math_Add =(byte)43;
  private final static byte Math_Reduce =(byte)44;
  private final static byte Math_Multiplication =(byte)45;
  private final static byte Math_Division =(byte)46;

  /**
   * Both timer commands take a count node and a body node, and both sleep for the count times 100
   * ms before running the body.
   */
  private final static byte Timer_Delay =(byte)47;
  private final static byte Timer_Frame =(byte)48;

  public final static int ActionStartIndex = 64;
  private final static byte Action_CreateInteger = (byte)64;
  private final static byte Action_SetState = (byte)65;
  private final static byte Action_GetState = (byte)66;
  private final static byte Action_SwitchMap = (byte)67;
  private final static byte Action_AddDelNPC =(byte)68;
  private final static byte Action_AddDelObject =(byte)69;
  
  
  private final static byte Action_ShowDialog =(byte)70;
  private final static byte Action_SetNPCPosiotion =(byte)71;
  private final static byte Action_SetProp =(byte)72;
  private final static byte Action_GetProp =(byte)73;
  private final static byte Action_AddDelSkil =(byte)74;
  private final static byte Action_PlayMusic =(byte)75;
  
  /**
   * Global script state, created by the synchronized setters and grown on demand; a missing table
   * or index reads as false or 0.
   */
  private static boolean[] flagLib;
  private static int[] propLib;

  /**
   * Returns 0 for any index not yet stored, so scripts can read a property before it is set.
   */
  public static int getProp(int index)
  {
    if (propLib != null && index < propLib.length)
      return propLib[index];
    else
    {
      return 0;
    }
  }

  // Index of the node that follows the node starting at index
  private static int nextNode(byte[] code, int index)
  {
    // Returning code.length for a bad index or a length below 2 makes execute there return null,
    // and stops a zero length from pointing back at the same node. A node at 10 with length byte 6
    // is followed by one at 16.
    if (index < 0 || index >= code.length)
      return code.length;
    int len = code[index] & 0xFF;
    return (len < 2) ? code.length : index + len;
  }

  private static boolean hasParams(int paraStart, int endIndex, int count)
  {
    // A node of length 6 at index 10 has parameter bytes 12 to 15, so endIndex 16 allows a count
    // of 4 but not 5.
    return paraStart + count <= endIndex;
  }

  // Each node: [length][command][parameters...], length covers the whole node
  private static Object execute(final byte[] code, final int charIndex)
  {
    // An index outside the array, a length byte under 2, or a node running past the end of the
    // array yields null without running anything.
    if (charIndex >= 0 && charIndex < code.length)
    {
      int len = code[charIndex] & 0xFF;
      if (len >= 2 && charIndex + len <= code.length)
      {
        // endIndex is one past the node's last byte; parameters, which may be nested nodes, begin
        // after the length and command bytes.
        int endIndex = charIndex + len;
        int paraStart = charIndex + 2;

        int command = code[charIndex + 1] & 0xFF;
        System.out.println("execute command:" + command);
        switch (command)
        {
        case Control_Seq:// 顺序
        		// Children run one after another, each advancing by its own length byte; a child
        		// with a length under 2 ends the sequence, and their results are discarded.
        		while(paraStart < endIndex)
        		{
    	    		len = code[paraStart] & 0xFF;
    	    		if (len < 2)
    	    		  break;
              execute(code, paraStart);
    				paraStart += len;
        		}
          return null;
        case Control_If:// if-else
    			// The condition is the first child, then the then-branch, then an optional
    			// else-branch that runs only if it starts before this node ends. The condition
    			// must evaluate to a Boolean for the cast to work.
    			int thenIndex = nextNode(code, paraStart);
    			int elseIndex = nextNode(code, thenIndex);
          if (((Boolean) execute(code, paraStart)).booleanValue())
            execute(code, thenIndex);
          else if(elseIndex<endIndex)
            execute(code,elseIndex);
          return null;
        case Control_While: // while
          // The condition node is evaluated again before every pass, so the loop ends only when
          // something it reads, such as a flag set by the body, makes it false.
          int blockIndex = nextNode(code, paraStart);
          while (((Boolean) execute(code, paraStart)).booleanValue())
            execute(code, blockIndex);
          return null;
          
        case Logic_No: // not
          boolean flag = !((Boolean) execute(code, paraStart)).booleanValue();
          return new Boolean(flag);
        case Logic_Or: // or
        case Logic_And: // and
          // Both operands are always evaluated, with no short-circuit, so side effects of the
          // second run even when the first already decides the result.
          int secondParaIndex= nextNode(code, paraStart);
          Boolean valArg1 = (Boolean) execute(code, paraStart);
          Boolean valArg2 = (Boolean) execute(code, secondParaIndex);
          if(command == Logic_Or)
          {
            flag = valArg1.booleanValue() || valArg2.booleanValue();
            return new Boolean(flag);
          }
          else
          {
            flag = valArg1.booleanValue() && valArg2.booleanValue();
            return new Boolean(flag);
          }
          
        case Math_Great:
        case Math_Less:
        case Math_Equal:
        case Math_GreatOrEqual:
        case Math_LessOrEqual:
        case Math_Add:
        case Math_Reduce:
        case Math_Multiplication:
        case Math_Division:

          // Both operands must evaluate to Integer. Comparisons return Boolean; arithmetic returns
          // Integer with int wrap-around, and division truncates (7 / 2 gives 3) or throws
          // ArithmeticException when the second operand is 0.
          secondParaIndex= nextNode(code, paraStart);
          Integer valMathArg1 = (Integer) execute(code, paraStart);
          Integer valMathArg2 = (Integer) execute(code, secondParaIndex);
          switch (command)
          {
          case Math_Great:
            flag = valMathArg1.intValue() > valMathArg2.intValue();
            return new Boolean(flag);
          case Math_Less:
            flag = valMathArg1.intValue() < valMathArg2.intValue();
            return new Boolean(flag);
          case Math_Equal:
            flag = valMathArg1.intValue() == valMathArg2.intValue();
            return new Boolean(flag);
          case Math_GreatOrEqual:
            flag = valMathArg1.intValue() >= valMathArg2.intValue();
            return new Boolean(flag);
          case Math_LessOrEqual:
            flag = valMathArg1.intValue() <= valMathArg2.intValue();
            return new Boolean(flag);
          case Math_Add:
            int val = valMathArg1.intValue() + valMathArg2.intValue();
            return new Integer(val);
          case Math_Reduce:
            val = valMathArg1.intValue() - valMathArg2.intValue();
            return new Integer(val);
          case Math_Multiplication:
            val = valMathArg1.intValue() * valMathArg2.intValue();
            return new Integer(val);
          case Math_Division:
            val = valMathArg1.intValue() / valMathArg2.intValue();
            return new Integer(val);
          }
          break;
        case Timer_Delay:
              			 // The count node is evaluated at once on the calling thread, and the body
              			 // runs later on a new thread after count times 100 ms, so 5 waits 500 ms.
              			 // An interrupt cuts the wait short, but the body still runs.
              			 secondParaIndex= nextNode(code, paraStart);
        			final int delayedStart = secondParaIndex;
        			final Integer delay = (Integer) execute(code, paraStart);
        			new Thread()
        			{
        				public void run()
        				{
          				try
        					{
          					Thread.sleep(delay.intValue() * 100);
        					} catch (InterruptedException e)
        					{}
          				execute(code, delayedStart);
        				}
        			}.start();
          return null;
        case Timer_Frame:
    			 // The frame count is turned into frameNum times 100 ms of sleep too, so this
    			 // behaves exactly like Timer_Delay.
    			 secondParaIndex= nextNode(code, paraStart);
  			final int delayedIndex = secondParaIndex;
  			final Integer frameNum = (Integer) execute(code, paraStart);
  			new Thread()
  			{
  				public void run()
  				{
    				try
  					{
    					Thread.sleep(frameNum.intValue() *100);
  					} catch (InterruptedException e)
  					{}
    				execute(code, delayedIndex);
  				}
  			}.start();
    
    			return null;
        }
        
        // Any code not matched above goes to the action handler with this node's parameter bounds.
        return actionExecute(command,code,paraStart,endIndex);
      }
    }
    return null;
  }
  
  /**
   * Reads fixed-size byte parameters for one action. When the node is too short for them, the
   * action is skipped and null is returned. Only CreateInteger, GetState, SetProp and GetProp
   * produce a value.
   */
  private static Object actionExecute(int actionCode, byte[] code,int paraStart,int endIndex)
  {

    switch (actionCode)
    {
    case Action_CreateInteger:
      
    	System.out.println("Action_CreateInteger paraStart:" + paraStart);
      if (!hasParams(paraStart, endIndex, 4))
        break;
      int val;
      // Four parameter bytes form a big-endian int: 00 00 01 2C gives 300, and FF FF FF FF gives
      // -1.
      val = (code[paraStart] & 0xFF) << 24 | (code[paraStart + 1] & 0xFF)
          << 16 | (code[paraStart + 2] & 0xFF) << 8
          | (code[paraStart + 3] & 0xFF);
      return new Integer(val);
    case Action_SetState:
      System.out.println("Action_SetState paraStart:" + paraStart);
      if (!hasParams(paraStart, endIndex, 2))
        break;
      // Any nonzero second byte sets the flag; the first byte, read unsigned, picks a flag index
      // from 0 to 255.
      boolean flag = (code[paraStart+1] != 0);
      TriggerExecuter.setState(code[paraStart] & 0xFF, flag);
      break;
    case Action_GetState:
      System.out.println("Action_GetState paraStart:" + paraStart);
      if (!hasParams(paraStart, endIndex, 1))
        break;
      flag = TriggerExecuter.getState(code[paraStart] & 0xFF);
      return (flag) ? (new Boolean(true)) : (new Boolean(false));
    case Action_SwitchMap:
      System.out.println("Action_SwitchMap paraStart:" + paraStart);
      if (!hasParams(paraStart, endIndex, 4))
        break;
      int mapID = code[paraStart] & 0xFF;
      int x = code[paraStart+1] & 0xFF;
      int y = code[paraStart+2] & 0xFF;
      // Unlike the other bytes, the direction keeps its sign, so 0xFF reads as -1.
      int direct = code[paraStart+3] ;
      System.out.println("SwitchMap " + mapID + ",at (" + x + "," + y + ")" +" direct="+direct);
      break;
    case Action_AddDelNPC:
        if (!hasParams(paraStart, endIndex, 3))
          break;
        int NPCID = code[paraStart] & 0xFF;
        int NPCx = code[paraStart+1] & 0xFF;
        int NPCy = code[paraStart+2] & 0xFF;
        System.out.println("add a NPC " + NPCID + ",at (" + NPCx + "," + NPCy + ")");
        break;

    case Action_AddDelObject:
        if (!hasParams(paraStart, endIndex, 2))
          break;
        int objectID = code[paraStart] & 0xFF;
        // The count keeps its sign, so 0xFF is -1.
        int num = code[paraStart+1] ;
        System.out.println("add a Object " + objectID + ",count" + num);
        break;
    case Action_ShowDialog:
   	if (!hasParams(paraStart, endIndex, 1))
   	  break;
   	int strID = code[paraStart] & 0xFF;
    System.out.println("Action_ShowDialog strID:" + strID);
   	break;
    case Action_SetNPCPosiotion:
    	System.out.println("Action_SetNPCPosiotion paraStart:" + paraStart);
    break;
    case Action_SetProp:
    	System.out.println("Action_SetProp paraStart:" + paraStart);
        if (!hasParams(paraStart, endIndex, 2))
          break;
        int propID = code[paraStart] & 0xFF;
        // The value byte is stored signed, so 0x80 sets the property to -128, and that same value
        // is returned to the parent node.
        byte propVal = code[paraStart+1] ;
        TriggerExecuter.setProp(propID, propVal);
        return new Integer(propVal);
    case Action_GetProp:
		System.out.println("Action_GetProp paraStart:" + paraStart);
		if (!hasParams(paraStart, endIndex, 1))
			break;
		int prop = TriggerExecuter.getProp(code[paraStart] & 0xFF);
		return new Integer(prop);
    case Action_AddDelSkil:
   	System.out.println("Action_AddDelSkil paraStart:" + paraStart);
   	break;
    case Action_PlayMusic:
    	System.out.println("Action_PlayMusic paraStart:" + paraStart);
    break;
    default:
      System.out.println("Action unkown action:"+actionCode);
      break;
    
    }
    return null;
  }

  public static boolean getState(int index)
  {
    boolean flag = false;
    // A table not yet created, or an index beyond its length, reads as false.
    if (flagLib != null && index < flagLib.length)
    {
      System.out.println("getState id:"+index+",flag:"+flagLib[index]);
      flag = flagLib[index];
    }
    return flag;
  }

  public static synchronized void setProp(int index, int value)
  {
    // The table starts with 32 entries and grows to index + 5 when the index lies past the end:
    // setting index 40 makes 45 slots, with old values copied and new slots 0.
    if (propLib == null)
    {
      propLib = new int[32];
    }
    if (index >= propLib.length)
    {
      int newpropLib[] = new int[index + 5];
      System.arraycopy(propLib, 0, newpropLib, 0, propLib.length);
      propLib = newpropLib;
    }
    propLib[index] = value;
  }

  public static synchronized void setState(int index, boolean flag)
  {
    // Grows the same way as setProp, with new flags starting false.
    if (flagLib == null)
    {
      flagLib = new boolean[32];
    }
    if (index >= flagLib.length)
    {
      boolean newFlagLib[] = new boolean[index + 5];
      System.arraycopy(flagLib, 0, newFlagLib, 0, flagLib.length);
      flagLib = newFlagLib;
    }
    flagLib[index] = flag;
    System.out.println("setState id:"+index+",flag:"+flag);

  }

  public static void handleEvent(byte eventType, byte[] bytes)
  {
    // Every byte is logged as hex before any check, even for scripts that do not match.
    StringBuffer sb=new StringBuffer();
    sb.append("handleEvent:");
    if(bytes!=null)
    {
      for(int i=0;i<bytes.length;i++)
      {
        sb.append(Integer.toHexString(bytes[i]&0xff)+",");
      }
    }
    System.out.println(sb.toString());
    // The first byte is not examined. The second must equal eventType, and the tree runs from
    // index 2, so a script needs more than two bytes.
    if (bytes != null && bytes.length > 2)
    {
      if((bytes[1]==eventType))
      {
        execute(bytes, 2);
      }
    }
  }

}
