// A stand-in for one NDACS device, for trying NDACSnetinfo on this machine:
// java stubs/NDACSdevice.java <id> answers the NETINFO commands sent to UDP port 4244.
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Random;

public class NDACSdevice {
  public static void main(String[] args) throws Exception
  {
    String id = args[0];
    Random random = new Random();
    DatagramSocket sock = new DatagramSocket(null);
    sock.setReuseAddress(true);
    sock.bind(new InetSocketAddress(4244));
    while (true)
    {
      DatagramPacket packet = new DatagramPacket(new byte[256], 256);
      sock.receive(packet);
      String[] words = new String(packet.getData(), 0, packet.getLength()).replace("\0", "").trim().split(" ");
      if (words.length != 4 || !words[0].equals("NETINFO") || !(words[1].equals(id) || words[1].equals("*")))
        continue;
      String[] ip = words[2].split("\\.");
      String[] mask = words[3].split("\\.");
      if (ip.length != 4 || mask.length != 4)
        continue;
      for (int i = 0; i < 4; i++)
      {
        if (mask[i].equals("170"))
        {
          ip[i] = Integer.toString(1 + random.nextInt(254));
          mask[i] = "0";
        }
      }
      String reply = id + " " + String.join(".", ip) + " " + String.join(".", mask);
      sock.send(new DatagramPacket(reply.getBytes(), reply.length(), packet.getSocketAddress()));
    }
  }
}
