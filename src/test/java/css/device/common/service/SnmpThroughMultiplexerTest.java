/*
 * Sends SNMP requests through a CmdHandler built on ServiceProtocolMultiplexer and checks them
 * against ComparatorStandIn's agent. Each RULES row pairs a request id with parameter names, types
 * and the protocol key, which SnmpHandler reads as 1006 GET, 1009 register tables and 1010 SET.
 */
package css.device.common.service;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.device.TestSupport;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import standin.ComparatorStandIn;

/** SNMP requests through the service multiplexer reach the comparator stand-in's agent. */
class SnmpThroughMultiplexerTest
{
    private static final Object[][] RULES = {
        {1, new String[] {"convCMGen2State"}, new String[] {"Integer[]"}, 1006},
        {2, new String[] {"convCMGen2RequestedState.instanceId", "convCMGen2RequestedState"}, new String[] {"String", "String"}, 1010},
        {3, new String[] {"cmState"}, new String[] {"Integer[]"}, 1006},
        {4, new String[] {"deviceOidParName"}, new String[] {"Object[][]"}, 1009},
        {5, new String[] {"convCMGen2Missing"}, new String[] {"Integer[]"}, 1006},
    };

    private static CmdHandler handler()
    {
        // A new handler is built for each request, all of them routed through the one multiplexer.
        return new CmdHandler(new CmdHandlerRules(RULES), "test", ServiceProtocolMultiplexer.getServiceProtocolMultiplexer());
    }

    @Test
    void readsAndSetsTheComparatorState()
    {
        TestSupport.start("GRV8000");
        // A value of "" reads every instance, so the reply is a Vector of all the column's values.
        DataObject reply = handler().processSyncRequest(1, new Object[] {""});
        assertEquals(0, reply.getError());
        assertEquals(new Vector<>(List.of(ComparatorStandIn.getState().get("convCMGen2State", 1))), reply.getParameterValue(0));
        assertEquals(0, handler().processSyncRequest(2, new Object[] {".1", "5"}).getError());
        reply = handler().processSyncRequest(1, new Object[] {".1"});
        reply.convertAllTypeToDefault();
        // After a request for 5, reading instance .1 gives 11; the last step sets the request back
        // to 2.
        assertArrayEquals(new Integer[] {11}, (Integer[]) reply.getParameterValue(0));
        assertEquals(0, handler().processSyncRequest(2, new Object[] {".1", "2"}).getError());

        // Restarting as GCM8000 shows that the same multiplexer reaches the other device type's
        // cmState.
        TestSupport.start("GCM8000");
        reply = handler().processSyncRequest(3, new Object[] {""});
        assertEquals(0, reply.getError());
        assertEquals(new Vector<>(List.of(ComparatorStandIn.getState().get("cmState", 1))), reply.getParameterValue(0));
    }

    @Test
    void anAttributeTheAgentLacksIsAnError()
    {
        TestSupport.start("GRV8000");
        Object[][] table = {{"convCMGen2Missing", ".1.3.6.1.4.1.161.3.6.47.2.2.2.1.99", Byte.valueOf((byte) 2)}};
        assertEquals(0, handler().processSyncRequest(4, new Object[] {table}).getError());
        // Registering the extra name succeeds, but reading an attribute the agent does not have
        // returns error -2.
        assertEquals(-2, handler().processSyncRequest(5, new Object[] {".1"}).getError());
    }
}
