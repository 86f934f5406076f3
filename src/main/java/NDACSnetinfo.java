/*
 * Sends one NETINFO command over UDP and prints every reply it gets. The command is built from
 * three arguments: an id or "all", a dotted address and a dotted mask, where "*" marks an octet.
 * After the octets are parsed and range-checked, the text goes to port 4244 at the host named by
 * the ndacs.address property, which defaults to the broadcast address. Replies are then read until
 * one five-second wait passes with none.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NDACSnetinfo {
  static DataOutputStream os;
   static DataInputStream is;
    
    // Splits a dotted address into four octets; a "*" octet is stored as 1000
    static void parseIP(String ip, int[] octets)
    {
        int i;
        int n;
        String s = "";
        n=0;
        for(i=0; i<ip.length(); i++)
        {
            if (ip.charAt(i)=='.')
            {
                if (s.equals("*"))
                    octets[n] = 1000;
                else
                    octets[n]=Integer.parseInt(s);
                s = "";
                n++;
            }
            else
            {
                s = s+ip.charAt(i);
            }
            // The last octet has no trailing dot, so it is stored when the final character is
            // reached; "10.*.0.1" yields 10, 1000, 0, 1.
            if (i==ip.length()-1)
            {
                if (s.equals("*"))
                    octets[n] = 1000;
                else
                    octets[n] = Integer.parseInt(s);
            }
        }   
    }

  public static void main(String[] args)
  {
    String id = new String();
    int[] ip = new int[4];
    int[] mask = new int[4];
    int i;
    String line = new String();
    try
    {
      if (args.length < 3)
      {
        throw new Exception("Not enought parameters");
      }
      String strid = args[0];
      String strip = args[1];
      String strmask = args[2];

      if (strid.equals("all"))
        id = "*";
      else
      {
        // Parsing to int and back normalizes the id, so "007" is sent as "7"; a non-numeric id
        // throws and is printed by the catch below.
        i = Integer.parseInt(strid);
        id = Integer.toString(i);
      }
      
      parseIP(strip,ip);
      parseIP(strmask,mask);
        
      for(i=0;i<4;i++)
      {
          // A "*" address octet is allowed only where the mask octet is 0, and is then sent as
          // address 0 with mask 170.
          if (ip[i]==1000)
          {
              if (mask[i]!=0)
              {
                throw new Exception("Cannot randomize subnet");
              }
              else
              {
                  ip[i]=0;
                  mask[i]=170;
              }
          }

          if ((ip[i]>255 && ip[i]!=1000) || ip[i]<0) throw new Exception("Parameter bounds");
          // Only a mask octet can still be 1000 here, so a "*" mask octet passes and is sent as
          // 1000.
          if ((mask[i]>255 && mask[i]!=1000) || mask[i]<0) throw new Exception("Parameter bounds");
      }
            
      line = line+"NETINFO "+id+" "+ip[0]+"."+ip[1]+"."+ip[2]+"."+ip[3]+" "+mask[0]+"."+mask[1]+"."+mask[2]+"."+mask[3]+'\n'+'\0';
        
      DatagramSocket sock = new DatagramSocket();
      InetAddress addr = InetAddress.getByName(System.getProperty("ndacs.address", "255.255.255.255"));
      DatagramPacket packet = new 
        DatagramPacket(line.getBytes(),line.length(),addr,4244);
        System.out.println("Command: "+line);
      sock.send(packet);
      // The timeout is set after sending, so the first reply gets five seconds, and so does each
      // later one.
      sock.setSoTimeout(5000);
      // Print replies until the receive times out
      for(i=0;i<10000;i++)
      {
        byte[] data = new byte[256];
        DatagramPacket reply = 
            new DatagramPacket(data,256);
        sock.receive(reply);
        String text = new String(reply.getData(),0,reply.getLength());
        System.out.println("Response: "+text);
      }
      
      return;
    }
    catch(Exception e)
    {
      String message = e.toString();
      // A receive timeout is the normal way the reply loop ends, so it returns silently.
      if (message.indexOf("Receive timed out")>=0) return;
      System.out.println("Exception "+e.toString());
    }
   }

  public void updateControls(int page) {
  } 

}
