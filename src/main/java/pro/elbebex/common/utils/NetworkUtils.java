/*
 * Lists every IPv4 address in a subnet, collects network interfaces with their addresses, and
 * probes hosts by TCP connect or reachability. collectNetworks first validates a dotted quad and
 * expands it through popBit into 32 bits, most significant first. It clears the host bits to get
 * the first address and sets them to get the last, then counts upward and turns each number back
 * into text with ipToString. getNetwork fills one NetworkInfoDto per interface, and the DTO's
 * toString reports the first address of its chosen mode.
 */
package pro.elbebex.common.utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class NetworkUtils {
    public static void main(String[] args) throws Exception {
        collectNetworks("192.168.1.0", 24);
    }

    public static List<String> collectNetworks(String ip,Integer mask) throws Exception {
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

        if(!ip.matches(regex)){
            throw new Exception("IP地址不合规范");
        }
        List<Integer> ipList = Arrays.asList(ip.split("\\.")).stream().map(i -> Integer.parseInt(i)).collect(Collectors.toList());

        List<Integer> ipBitList = new ArrayList<>();
        for (Integer item : ipList) {
            int[] bit = popBit(item);
            for (int i : bit) {
                ipBitList.add(i);
            }
        }

        List<Integer> maskBitList = new ArrayList<>();
        // The mask is not range-checked: 0 or less gives all zero bits, 32 or more gives all ones,
        // and a null mask throws NullPointerException on unboxing.
        for (int i = 1; i <= 32; i++) {
            if(i<=mask){
                maskBitList.add(1);
            }else {
                maskBitList.add(0);

            }
        }
        // 原ip 截取后

        List<Integer> ipSegmentBitList = new ArrayList<>();
        for (int i = 0; i < maskBitList.size(); i++) {
            // 掩码累加  ip 累加
            Integer maskBit = maskBitList.get(i);
            if(maskBit == 1){
                ipSegmentBitList.add(ipBitList.get(i));
            }else {
                // 掩盖处理下端
                ipSegmentBitList.add(0);
            }
        }
        long ipLong = 0;
        long ipMaxLong = 0;
        for (int i = 0; i < ipSegmentBitList.size(); i++) {
            Integer segmentBit = ipSegmentBitList.get(i);
            if(segmentBit == 1){
                // Subtraction binds tighter than the shift, so bit i of the list, counted from the
                // most significant end, lands at position 31 - i.
                ipLong |= 1 << ipSegmentBitList.size() - i -1;
            }
            // 掩码为真  ...掩码为假
            // 掩码为真  要记录 ip段的1
            // 掩码为假  ip右上角算不算1
            if(maskBitList.get(i) == 1){
                if(segmentBit == 1) {
                    ipMaxLong |= 1 << ipSegmentBitList.size() - i - 1;
                }
            }else {
                ipMaxLong |= 1 << ipSegmentBitList.size() - i -1;
            }
        }
        List<String> ips = new ArrayList<>();
        // The range is inclusive, so the network and broadcast addresses are listed too: /24
        // yields 256 strings and /32 yields one.
        while (ipLong<=ipMaxLong){
            ips.add(ipToString(ipLong++));
        }
        return ips;
    }

    /**
     * Reads only the low 32 bits, eight at a time starting from the least significant octet. Each
     * octet is inserted at the front, so the most significant one ends up first; 0xC0A80101
     * becomes 192.168.1.1.
     */
    private static String ipToString(Long ipLong) {
        ArrayList<String> octets = new ArrayList<>();
        for (int i = 0; i < 32; i+=8) {
            int octet = 0;
            for (int j = 0; j < 8; j++) {
                // Parsed as (ipLong >> (i + j)) & 1.
                long bit = ipLong >> i + j & 1;
                if(bit>0)
                    octet+=1<<j;
            }
            // 低位应该放到后面
            octets.add(0,String.valueOf(octet));
        }
        return StringUtils.join(octets, ".");
    }

    /**
     * 字节转出8位二进制 高位在前低位在后
     */
    private static int[] popBit( Integer b) {
        // Only the low eight bits are read; 192 gives 1,1,0,0,0,0,0,0.
        int[] res = new int[8];
        for(int i = 0; i < 8; i++) {
            int bitMask = 1 << (7 - i);
            if( (bitMask & b)>0) {
                res[i] = 1;
            } else {
                res[i]=0;
            }

        }
        return res;
    }

    /**
     * 获取所有网卡
     * @throws SocketException
     */
    public static List<NetworkInfoDto> getNetwork() throws SocketException {
        // Every interface gets a DTO, but only interfaces that are up and not loopback get
        // addresses; the others keep empty lists. isUp can throw SocketException, which
        // propagates.
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        List<NetworkInfoDto> list = new ArrayList<>();
        while (networkInterfaces.hasMoreElements()){
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            NetworkInfoDto dto = new NetworkInfoDto();
            list.add(dto);
            dto.setName(networkInterface.getName());
            if(networkInterface.isUp()&&!networkInterface.isLoopback()){
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()){
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress instanceof Inet6Address) {
                        dto.getIpv6().add(inetAddress.getHostAddress());
                    }
                    if(inetAddress instanceof Inet4Address){
                        dto.getIpv4().add(inetAddress.getHostAddress());
                    }
                }
            }
        }

        return list;
    }
    /**
     * True means a TCP connection was accepted within 1000 ms; a refused connection, a timeout or
     * an unresolvable host all give false.
     */
    public static boolean isPortListening(String ip,int port){
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(ip,port),1000);
            socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean ping(String ip){
        try {
            InetAddress address = InetAddress.getByName(ip);
            // isReachable may use ICMP or a TCP probe depending on privileges, so false does not
            // prove the host is down; an unknown host name also gives false.
            if(!address.isReachable(1000))
                return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * 网卡信息Dto
     */
    public static class NetworkInfoDto{
        public enum Mode{
            IPV4,IPV6;
        }

        /**
         * Defaults to IPV4, so toString reports the first IPv4 address unless the mode is changed.
         */
        Mode mode =Mode.IPV4;
        String name;
        /**
         * Initialized so getNetwork can add to the lists directly; the setters may replace them
         * with null, which toString tolerates.
         */
        List<String> ipv4 =new ArrayList<>();
        List<String> ipv6 =new ArrayList<>();

        public Mode getMode() {
            return mode;
        }

        public void setMode(Mode mode) {
            this.mode = mode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getIpv4() {
            return ipv4;
        }

        public void setIpv4(List<String> ipv4) {
            this.ipv4 = ipv4;
        }

        public List<String> getIpv6() {
            return ipv6;
        }

        public void setIpv6(List<String> ipv6) {
            this.ipv6 = ipv6;
        }

        @Override
        public String toString() {
            // Returns the first address of the list that mode selects, or an empty string when
            // that list is null or empty.
            String resp ="";
            switch (mode){
                case IPV4 ->{
                    if(ipv4!=null&&ipv4.size()>0){
                        resp = ipv4.get(0);
                    }
                }
                case IPV6 -> {
                    if(ipv6!=null&&ipv6.size()>0) {
                        resp = ipv6.get(0);
                    }
                }
                default -> {return "";}
            }
            return resp;
        }
    }


}
