/*
 * Tests NetworkUtils: subnet expansion, rejection of malformed addresses, the interface listing
 * and its DTO, a port probe against a socket the test opens, and ping.
 */
package pro.elbebex.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import pro.elbebex.common.utils.NetworkUtils.NetworkInfoDto;

class NetworkUtilsTest {

    @Test
    void collectsEveryAddressOfTheSubnet() throws Exception {
        // A /24 around .77 spans .0 to .255, network and broadcast addresses included.
        List<String> expected = IntStream.range(0, 256).mapToObj(i -> "192.168.1." + i)
                .collect(Collectors.toList());
        assertEquals(expected, NetworkUtils.collectNetworks("192.168.1.77", 24));
        // For /29 the low 3 bits are cleared: 13 is 00001101, so the block starts at 8 and holds 8
        // addresses, 8 to 15.
        assertEquals(List.of("10.0.0.8", "10.0.0.9", "10.0.0.10", "10.0.0.11", "10.0.0.12",
                "10.0.0.13", "10.0.0.14", "10.0.0.15"), NetworkUtils.collectNetworks("10.0.0.13", 29));
    }

    @Test
    void rejectsMalformedAddress() {
        // One octet above 255 and one with a leading zero must both fail with this exact message.
        for (String ip : new String[] {"192.168.1.256", "01.2.3.4"}) {
            Exception e = assertThrows(Exception.class, () -> NetworkUtils.collectNetworks(ip, 24));
            assertEquals("IP地址不合规范", e.getMessage());
        }
    }

    @Test
    void listsInterfacesWithLoopbackAddressesLeftOut() throws Exception {
        String loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName();
        // Loopback addresses are expected to be dropped, leaving this interface's lists empty and
        // its toString blank.
        NetworkInfoDto dto = NetworkUtils.getNetwork().stream()
                .filter(d -> d.getName().equals(loopback)).findFirst().orElseThrow();
        assertTrue(dto.getIpv4().isEmpty());
        assertTrue(dto.getIpv6().isEmpty());
        assertEquals("", dto.toString());

        dto.setIpv4(List.of("10.0.0.1", "10.0.0.2"));
        dto.setIpv6(List.of("fe80::1"));
        // toString shows only the first address of the list chosen by mode, IPv4 until the mode is
        // changed.
        assertEquals("10.0.0.1", dto.toString());
        dto.setMode(NetworkInfoDto.Mode.IPV6);
        assertEquals("fe80::1", dto.toString());
    }

    @Test
    void seesWhetherPortListens() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        int port = server.getLocalPort();
        assertTrue(NetworkUtils.isPortListening("127.0.0.1", port));
        server.close();
        assertFalse(NetworkUtils.isPortListening("127.0.0.1", port));
    }

    @Test
    void pingsThisMachineOnly() {
        assertTrue(NetworkUtils.ping("127.0.0.1"));
        assertFalse(NetworkUtils.ping("no-such-host.invalid"));
    }
}
