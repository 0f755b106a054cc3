/*
 * Describes a protocol operation: its key, its type, its code and subcode, the command
 * configurations it carries and the FspRealTimeDataObject class used to transform it.
 */
package css.device.common.service.session;

import css.device.common.protocol.cmdmgr.FspRealTimeDataObject;

import java.util.List;

public interface Operation {
    Integer getKey();

    Type getType();

    Byte getCode();

    Byte getSubCode();

    List<CommandConfiguration> getCommandsConfigurations();

    Class<? extends FspRealTimeDataObject> getTransformationClass();

    enum Type {
        SEND, ACK, REALTIME, REALTIME_CODES_PLACE_SWAPPED
    }
}
