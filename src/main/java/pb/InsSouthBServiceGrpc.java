/*
 * Wires up a gRPC service named pb.InsSouthBService with nine unary calls that carry protobuf-lite
 * messages from AnpcSouthBoundService, DeviceDataTypes and CommTypes. Static getters lazily build
 * one MethodDescriptor per call, and getServiceDescriptor gathers all nine into one descriptor.
 * The client stubs and the server binding both look descriptors up through these getters, so both
 * sides use the same method names and marshallers. Clients get a callback, blocking or
 * ListenableFuture stub from the newXxxStub factories, and each stub sends through a Channel.
 * Servers subclass InsSouthBServiceImplBase and override the calls they support; bindService then
 * routes each incoming call through MethodHandlers, which dispatches on an integer method id to
 * the matching override.
 */
package pb;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Works only as a namespace: the private constructor blocks instances, and everything callers use
 * is a static member or nested class.
 */
public final class InsSouthBServiceGrpc {

    /**
     * Prefix of every full method name; generateFullMethodName joins it with a slash, so the Hello
     * call travels as "pb.InsSouthBService/Hello". Clients and servers match calls on this exact
     * string, so changing it breaks compatibility with peers that still use the old value.
     */
    public static final String SERVICE_NAME = "pb.InsSouthBService";
    // Static method descriptors that strictly reflect the proto.
    private static volatile io.grpc.MethodDescriptor<AnpcSouthBoundService.HelloReq,
            AnpcSouthBoundService.HelloResp> getHelloMethod;
    /**
     * Each descriptor cache in this block stays null until its getter first runs. Being volatile
     * lets the getter's unlocked first read see a descriptor that another thread has fully built
     * and published.
     */
    private static volatile io.grpc.MethodDescriptor<AnpcSouthBoundService.ConnectServiceReq,
            AnpcSouthBoundService.ConnectServiceResp> getConnectReqMethod;
    private static volatile io.grpc.MethodDescriptor<AnpcSouthBoundService.SyncConfigDataReq,
            AnpcSouthBoundService.SyncConfigDataReply> getSyncConfigDataMethod;
    private static volatile io.grpc.MethodDescriptor<DeviceDataTypes.DevicePortList,
            CommTypes.CommonRespHdr> getReportPortsMethod;
    private static volatile io.grpc.MethodDescriptor<DeviceDataTypes.TunnelList,
            CommTypes.CommonRespHdr> getReportTunnelStatusMethod;
    private static volatile io.grpc.MethodDescriptor<AnpcSouthBoundService.GetConfigData,
            AnpcSouthBoundService.ConfigDataReply> getReqConfigDataMethod;
    private static volatile io.grpc.MethodDescriptor<DeviceDataTypes.DevicePerfReport,
            CommTypes.CommonRespHdr> getReportDevicePerfDataMethod;
    private static volatile io.grpc.MethodDescriptor<CommTypes.PathQualityReport,
            CommTypes.CommonRespHdr> getReportPathQualityMethod;
    private static volatile io.grpc.MethodDescriptor<AnpcSouthBoundService.DeviceHeartbeatReq,
            AnpcSouthBoundService.DeviceHeartbeatResp> getHeartbeatMethod;
    /**
     * Built on demand by getServiceDescriptor, which guards it with the same class-level lock that
     * the method getters use.
     */
    private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

    /**
     * Private and empty, so the class cannot be instantiated.
     */
    private InsSouthBServiceGrpc() {
    }

    /**
     * Returns the descriptor for the Hello call, building it once and then reusing it. Every
     * getter below follows this same pattern, and only the name and message types differ.
     */
    public static io.grpc.MethodDescriptor<AnpcSouthBoundService.HelloReq,
            AnpcSouthBoundService.HelloResp> getHelloMethod() {
        // The volatile field is read into this local so that the fast path reads it just once and
        // returns that same reference.
        io.grpc.MethodDescriptor<AnpcSouthBoundService.HelloReq, AnpcSouthBoundService.HelloResp> getHelloMethod;
        // Fast path: once the descriptor exists, calls return here without taking any lock.
        if ((getHelloMethod = InsSouthBServiceGrpc.getHelloMethod) == null) {
            // Locks on the class object. Every descriptor getter and getServiceDescriptor share
            // this monitor, so only one descriptor is under construction at any moment.
            synchronized (InsSouthBServiceGrpc.class) {
                // Checks again under the lock, because another thread may have built and stored
                // the descriptor while this one waited. Without this second check, two threads
                // could each create their own instance.
                if ((getHelloMethod = InsSouthBServiceGrpc.getHelloMethod) == null) {
                    // Stores into the field and the local together, so the value returned is the
                    // one other threads will see. UNARY means one request and one response. The
                    // full name becomes "pb.InsSouthBService/Hello". The default instances act as
                    // prototypes that the lite marshallers use to parse incoming bytes into
                    // HelloReq and HelloResp.
                    InsSouthBServiceGrpc.getHelloMethod = getHelloMethod =
                            io.grpc.MethodDescriptor.<AnpcSouthBoundService.HelloReq, AnpcSouthBoundService.HelloResp>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Hello"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.HelloReq.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.HelloResp.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Returns the local, which is non-null on both the fast path and the build path.
        return getHelloMethod;
    }

    /**
     * Same lazy construction under the shared lock as getHelloMethod, for
     * "pb.InsSouthBService/ConnectReq" with ConnectServiceReq in and ConnectServiceResp out.
     */
    public static io.grpc.MethodDescriptor<AnpcSouthBoundService.ConnectServiceReq,
            AnpcSouthBoundService.ConnectServiceResp> getConnectReqMethod() {
        // The single read of the volatile field for the unlocked fast path.
        io.grpc.MethodDescriptor<AnpcSouthBoundService.ConnectServiceReq, AnpcSouthBoundService.ConnectServiceResp> getConnectReqMethod;
        if ((getConnectReqMethod = InsSouthBServiceGrpc.getConnectReqMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked under the lock so that only one descriptor is ever stored.
                if ((getConnectReqMethod = InsSouthBServiceGrpc.getConnectReqMethod) == null) {
                    // Stores into the field and the local together; the default instances serve as
                    // parsing prototypes for the two message types.
                    InsSouthBServiceGrpc.getConnectReqMethod = getConnectReqMethod =
                            io.grpc.MethodDescriptor.<AnpcSouthBoundService.ConnectServiceReq, AnpcSouthBoundService.ConnectServiceResp>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ConnectReq"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.ConnectServiceReq.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.ConnectServiceResp.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Non-null on every path.
        return getConnectReqMethod;
    }

    /**
     * Same lazy construction under the shared lock, for "pb.InsSouthBService/SyncConfigData" with
     * SyncConfigDataReq in and SyncConfigDataReply out.
     */
    public static io.grpc.MethodDescriptor<AnpcSouthBoundService.SyncConfigDataReq,
            AnpcSouthBoundService.SyncConfigDataReply> getSyncConfigDataMethod() {
        io.grpc.MethodDescriptor<AnpcSouthBoundService.SyncConfigDataReq, AnpcSouthBoundService.SyncConfigDataReply> getSyncConfigDataMethod;
        if ((getSyncConfigDataMethod = InsSouthBServiceGrpc.getSyncConfigDataMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // The second check under the lock keeps construction to a single descriptor even
                // when threads race.
                if ((getSyncConfigDataMethod = InsSouthBServiceGrpc.getSyncConfigDataMethod) == null) {
                    // The request and response marshallers differ here, unlike the report calls
                    // below, which all answer with CommonRespHdr.
                    InsSouthBServiceGrpc.getSyncConfigDataMethod = getSyncConfigDataMethod =
                            io.grpc.MethodDescriptor.<AnpcSouthBoundService.SyncConfigDataReq, AnpcSouthBoundService.SyncConfigDataReply>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "SyncConfigData"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.SyncConfigDataReq.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.SyncConfigDataReply.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSyncConfigDataMethod;
    }

    /**
     * Same lazy construction under the shared lock, for "pb.InsSouthBService/ReportPorts": a
     * DevicePortList goes up and a CommonRespHdr comes back.
     */
    public static io.grpc.MethodDescriptor<DeviceDataTypes.DevicePortList,
            CommTypes.CommonRespHdr> getReportPortsMethod() {
        io.grpc.MethodDescriptor<DeviceDataTypes.DevicePortList, CommTypes.CommonRespHdr> getReportPortsMethod;
        if ((getReportPortsMethod = InsSouthBServiceGrpc.getReportPortsMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked because another thread may have finished the build while this thread
                // was blocked on the monitor.
                if ((getReportPortsMethod = InsSouthBServiceGrpc.getReportPortsMethod) == null) {
                    // The response marshaller is built from CommonRespHdr, the same response type
                    // used by ReportTunnelStatus, ReportDevicePerfData and ReportPathQuality.
                    InsSouthBServiceGrpc.getReportPortsMethod = getReportPortsMethod =
                            io.grpc.MethodDescriptor.<DeviceDataTypes.DevicePortList, CommTypes.CommonRespHdr>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ReportPorts"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            DeviceDataTypes.DevicePortList.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommTypes.CommonRespHdr.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getReportPortsMethod;
    }

    /**
     * Same lazy construction under the shared lock, for "pb.InsSouthBService/ReportTunnelStatus":
     * a TunnelList request and a CommonRespHdr reply.
     */
    public static io.grpc.MethodDescriptor<DeviceDataTypes.TunnelList,
            CommTypes.CommonRespHdr> getReportTunnelStatusMethod() {
        io.grpc.MethodDescriptor<DeviceDataTypes.TunnelList, CommTypes.CommonRespHdr> getReportTunnelStatusMethod;
        if ((getReportTunnelStatusMethod = InsSouthBServiceGrpc.getReportTunnelStatusMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // The check under the lock ensures only one descriptor is stored.
                if ((getReportTunnelStatusMethod = InsSouthBServiceGrpc.getReportTunnelStatusMethod) == null) {
                    // Published through the volatile field, so later callers take the fast path.
                    InsSouthBServiceGrpc.getReportTunnelStatusMethod = getReportTunnelStatusMethod =
                            io.grpc.MethodDescriptor.<DeviceDataTypes.TunnelList, CommTypes.CommonRespHdr>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ReportTunnelStatus"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            DeviceDataTypes.TunnelList.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommTypes.CommonRespHdr.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getReportTunnelStatusMethod;
    }

    /**
     * Same lazy construction under the shared lock, for "pb.InsSouthBService/ReqConfigData": a
     * GetConfigData request and a ConfigDataReply response.
     */
    public static io.grpc.MethodDescriptor<AnpcSouthBoundService.GetConfigData,
            AnpcSouthBoundService.ConfigDataReply> getReqConfigDataMethod() {
        io.grpc.MethodDescriptor<AnpcSouthBoundService.GetConfigData, AnpcSouthBoundService.ConfigDataReply> getReqConfigDataMethod;
        if ((getReqConfigDataMethod = InsSouthBServiceGrpc.getReqConfigDataMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked under the lock.
                if ((getReqConfigDataMethod = InsSouthBServiceGrpc.getReqConfigDataMethod) == null) {
                    // The wire name is ReqConfigData, while the Java request type is
                    // GetConfigData; only the full method name string has to match peers.
                    InsSouthBServiceGrpc.getReqConfigDataMethod = getReqConfigDataMethod =
                            io.grpc.MethodDescriptor.<AnpcSouthBoundService.GetConfigData, AnpcSouthBoundService.ConfigDataReply>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ReqConfigData"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.GetConfigData.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.ConfigDataReply.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getReqConfigDataMethod;
    }

    /**
     * Same lazy construction under the shared lock, for
     * "pb.InsSouthBService/ReportDevicePerfData": a DevicePerfReport request and a CommonRespHdr
     * reply.
     */
    public static io.grpc.MethodDescriptor<DeviceDataTypes.DevicePerfReport,
            CommTypes.CommonRespHdr> getReportDevicePerfDataMethod() {
        io.grpc.MethodDescriptor<DeviceDataTypes.DevicePerfReport, CommTypes.CommonRespHdr> getReportDevicePerfDataMethod;
        if ((getReportDevicePerfDataMethod = InsSouthBServiceGrpc.getReportDevicePerfDataMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked under the lock.
                if ((getReportDevicePerfDataMethod = InsSouthBServiceGrpc.getReportDevicePerfDataMethod) == null) {
                    // Unary like the rest; the request type comes from DeviceDataTypes and the
                    // reply from CommTypes.
                    InsSouthBServiceGrpc.getReportDevicePerfDataMethod = getReportDevicePerfDataMethod =
                            io.grpc.MethodDescriptor.<DeviceDataTypes.DevicePerfReport, CommTypes.CommonRespHdr>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ReportDevicePerfData"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            DeviceDataTypes.DevicePerfReport.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommTypes.CommonRespHdr.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getReportDevicePerfDataMethod;
    }

    /**
     * Same lazy construction under the shared lock, for "pb.InsSouthBService/ReportPathQuality": a
     * CommTypes.PathQualityReport request and a CommonRespHdr reply.
     */
    public static io.grpc.MethodDescriptor<CommTypes.PathQualityReport,
            CommTypes.CommonRespHdr> getReportPathQualityMethod() {
        io.grpc.MethodDescriptor<CommTypes.PathQualityReport, CommTypes.CommonRespHdr> getReportPathQualityMethod;
        if ((getReportPathQualityMethod = InsSouthBServiceGrpc.getReportPathQualityMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked under the lock.
                if ((getReportPathQualityMethod = InsSouthBServiceGrpc.getReportPathQualityMethod) == null) {
                    // Both the request and the response marshaller here use CommTypes messages.
                    InsSouthBServiceGrpc.getReportPathQualityMethod = getReportPathQualityMethod =
                            io.grpc.MethodDescriptor.<CommTypes.PathQualityReport, CommTypes.CommonRespHdr>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ReportPathQuality"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommTypes.PathQualityReport.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommTypes.CommonRespHdr.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getReportPathQualityMethod;
    }

    /**
     * <pre>
     * 设备心跳上报
     * </pre>
     */
    public static io.grpc.MethodDescriptor<AnpcSouthBoundService.DeviceHeartbeatReq,
            AnpcSouthBoundService.DeviceHeartbeatResp> getHeartbeatMethod() {
        // Same lazy construction under the shared lock as the other getters, for
        // "pb.InsSouthBService/Heartbeat" with DeviceHeartbeatReq in and DeviceHeartbeatResp out.
        io.grpc.MethodDescriptor<AnpcSouthBoundService.DeviceHeartbeatReq, AnpcSouthBoundService.DeviceHeartbeatResp> getHeartbeatMethod;
        if ((getHeartbeatMethod = InsSouthBServiceGrpc.getHeartbeatMethod) == null) {
            synchronized (InsSouthBServiceGrpc.class) {
                // Rechecked under the lock so that racing first callers end up sharing one
                // descriptor.
                if ((getHeartbeatMethod = InsSouthBServiceGrpc.getHeartbeatMethod) == null) {
                    // Published through the volatile field; the next call returns from the fast
                    // path.
                    InsSouthBServiceGrpc.getHeartbeatMethod = getHeartbeatMethod =
                            io.grpc.MethodDescriptor.<AnpcSouthBoundService.DeviceHeartbeatReq, AnpcSouthBoundService.DeviceHeartbeatResp>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(generateFullMethodName(SERVICE_NAME, "Heartbeat"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.DeviceHeartbeatReq.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            AnpcSouthBoundService.DeviceHeartbeatResp.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getHeartbeatMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static InsSouthBServiceStub newStub(io.grpc.Channel channel) {
        // The factory lets the gRPC base class create the stub. AbstractStub.newStub calls it with
        // the given channel and default call options.
        io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceStub>() {
                    @java.lang.Override
                    public InsSouthBServiceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
                        // Reaches the private constructor, which is possible only from inside this
                        // outer class, so callers must go through newStub.
                        return new InsSouthBServiceStub(channel, callOptions);
                    }
                };
        // Each call returns a new stub bound to the given channel. Stubs do not own the channel,
        // so closing or shutting it down is left to the caller.
        return InsSouthBServiceStub.newStub(factory, channel);
    }

    /**
     * Creates a new blocking-style stub that supports unary and streaming output calls on the service
     */
    public static InsSouthBServiceBlockingStub newBlockingStub(io.grpc.Channel channel) {
        // Same factory approach as newStub, but it produces the blocking flavour.
        io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceBlockingStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceBlockingStub>() {
                    @java.lang.Override
                    public InsSouthBServiceBlockingStub newStub(io.grpc.Channel channel,
                            io.grpc.CallOptions callOptions) {
                        // Has access to the private constructor because it is nested inside this
                        // class.
                        return new InsSouthBServiceBlockingStub(channel, callOptions);
                    }
                };
        // Returns a stub whose calls block the calling thread until the reply or an error arrives.
        return InsSouthBServiceBlockingStub.newStub(factory, channel);
    }

    /**
     * Creates a new ListenableFuture-style stub that supports unary calls on the service
     */
    public static InsSouthBServiceFutureStub newFutureStub(io.grpc.Channel channel) {
        // Same factory approach, producing the ListenableFuture flavour.
        io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceFutureStub> factory =
                new io.grpc.stub.AbstractStub.StubFactory<InsSouthBServiceFutureStub>() {
                    @java.lang.Override
                    public InsSouthBServiceFutureStub newStub(io.grpc.Channel channel,
                            io.grpc.CallOptions callOptions) {
                        // Reaches the private constructor from inside the outer class.
                        return new InsSouthBServiceFutureStub(channel, callOptions);
                    }
                };
        // Returns a stub whose calls return at once with a future.
        return InsSouthBServiceFutureStub.newStub(factory, channel);
    }

    /**
     * Builds, once, the descriptor that lists all nine calls under SERVICE_NAME; bindService hands
     * it to the server definition builder. It uses the same double-checked pattern as the method
     * getters.
     */
    public static io.grpc.ServiceDescriptor getServiceDescriptor() {
        // One read of the volatile field for the unlocked path.
        io.grpc.ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            // The getters called inside take this same monitor again. Java monitors are reentrant,
            // so this thread can take the lock again without deadlocking.
            synchronized (InsSouthBServiceGrpc.class) {
                result = serviceDescriptor;
                // Rechecked after the lock is acquired, in case another thread has already
                // assembled the descriptor.
                if (result == null) {
                    // ServiceDescriptor checks that every added method belongs to SERVICE_NAME and
                    // that no full name repeats. Any new call must be added here as well as to
                    // bindService.
                    serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
                            .addMethod(getHelloMethod())
                            .addMethod(getConnectReqMethod())
                            .addMethod(getSyncConfigDataMethod())
                            .addMethod(getReportPortsMethod())
                            .addMethod(getReportTunnelStatusMethod())
                            .addMethod(getReqConfigDataMethod())
                            .addMethod(getReportDevicePerfDataMethod())
                            .addMethod(getReportPathQualityMethod())
                            .addMethod(getHeartbeatMethod())
                            .build();
                }
            }
        }
        // Non-null on both paths.
        return result;
    }

    /**
     * Base class for the server side. Each call method replies UNIMPLEMENTED until a subclass
     * overrides it, so a subclass need only override the calls it serves. An instance is
     * registered with a server through bindService.
     */
    public static abstract class InsSouthBServiceImplBase implements io.grpc.BindableService {

        /**
         * <pre>
         *接口联调接口
         * </pre>
         */
        public void hello(AnpcSouthBoundService.HelloReq request,
                          io.grpc.stub.StreamObserver<AnpcSouthBoundService.HelloResp> responseObserver) {
            // Ignores the request and ends the call with an UNIMPLEMENTED status naming the Hello
            // method, so clients get an error rather than a hang.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getHelloMethod(), responseObserver);
        }

        /**
         * <pre>
         *设备（ansf）发起连接心跳超时未收到回复时，重新注册
         * </pre>
         */
        public void connectReq(AnpcSouthBoundService.ConnectServiceReq request,
                               io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConnectServiceResp> responseObserver) {
            // Default reply for ConnectReq: an UNIMPLEMENTED status until a subclass overrides it.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getConnectReqMethod(), responseObserver);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public void syncConfigData(AnpcSouthBoundService.SyncConfigDataReq request,
                                   io.grpc.stub.StreamObserver<AnpcSouthBoundService.SyncConfigDataReply> responseObserver) {
            // Default for SyncConfigData: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getSyncConfigDataMethod(), responseObserver);
        }

        /**
         * <pre>
         *设备上报端口信息，端口状态，报文和字节计数
         * </pre>
         */
        public void reportPorts(DeviceDataTypes.DevicePortList request,
                                io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Default for ReportPorts: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReportPortsMethod(), responseObserver);
        }

        /**
         * <pre>
         *设备上报隧道业务状态
         * </pre>
         */
        public void reportTunnelStatus(DeviceDataTypes.TunnelList request,
                                       io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Default for ReportTunnelStatus: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReportTunnelStatusMethod(), responseObserver);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public void reqConfigData(AnpcSouthBoundService.GetConfigData request,
                                  io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConfigDataReply> responseObserver) {
            // Default for ReqConfigData: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReqConfigDataMethod(), responseObserver);
        }

        /**
         * <pre>
         *设备上报设备性能数据
         * </pre>
         */
        public void reportDevicePerfData(DeviceDataTypes.DevicePerfReport request,
                                         io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Default for ReportDevicePerfData: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReportDevicePerfDataMethod(), responseObserver);
        }

        /**
         * <pre>
         *设备上报端口质量，即AB时延
         * </pre>
         */
        public void reportPathQuality(CommTypes.PathQualityReport request,
                                      io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Default for ReportPathQuality: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getReportPathQualityMethod(), responseObserver);
        }

        /**
         * <pre>
         * 设备心跳上报
         * </pre>
         */
        public void heartbeat(AnpcSouthBoundService.DeviceHeartbeatReq request,
                              io.grpc.stub.StreamObserver<AnpcSouthBoundService.DeviceHeartbeatResp> responseObserver) {
            // Default for Heartbeat: UNIMPLEMENTED until overridden.
            io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getHeartbeatMethod(), responseObserver);
        }

        /**
         * Being final keeps subclasses from changing the routing. Each addMethod pairs a
         * descriptor with a MethodHandlers whose id picks the matching override. Descriptor and id
         * must correspond: if a descriptor were paired with another call's id, requests would be
         * cast to the wrong type at dispatch. ServerServiceDefinition's build also checks that the
         * bound methods cover exactly the methods listed in getServiceDescriptor.
         */
        @java.lang.Override
        public final io.grpc.ServerServiceDefinition bindService() {
            return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
                    .addMethod(
                            getHelloMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            AnpcSouthBoundService.HelloReq,
                                            AnpcSouthBoundService.HelloResp>(
                                            this, METHODID_HELLO)))
                    .addMethod(
                            getConnectReqMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            AnpcSouthBoundService.ConnectServiceReq,
                                            AnpcSouthBoundService.ConnectServiceResp>(
                                            this, METHODID_CONNECT_REQ)))
                    .addMethod(
                            getSyncConfigDataMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            AnpcSouthBoundService.SyncConfigDataReq,
                                            AnpcSouthBoundService.SyncConfigDataReply>(
                                            this, METHODID_SYNC_CONFIG_DATA)))
                    .addMethod(
                            getReportPortsMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            DeviceDataTypes.DevicePortList,
                                            CommTypes.CommonRespHdr>(
                                            this, METHODID_REPORT_PORTS)))
                    .addMethod(
                            getReportTunnelStatusMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            DeviceDataTypes.TunnelList,
                                            CommTypes.CommonRespHdr>(
                                            this, METHODID_REPORT_TUNNEL_STATUS)))
                    .addMethod(
                            getReqConfigDataMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            AnpcSouthBoundService.GetConfigData,
                                            AnpcSouthBoundService.ConfigDataReply>(
                                            this, METHODID_REQ_CONFIG_DATA)))
                    .addMethod(
                            getReportDevicePerfDataMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            DeviceDataTypes.DevicePerfReport,
                                            CommTypes.CommonRespHdr>(
                                            this, METHODID_REPORT_DEVICE_PERF_DATA)))
                    .addMethod(
                            getReportPathQualityMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            CommTypes.PathQualityReport,
                                            CommTypes.CommonRespHdr>(
                                            this, METHODID_REPORT_PATH_QUALITY)))
                    .addMethod(
                            getHeartbeatMethod(),
                            io.grpc.stub.ServerCalls.asyncUnaryCall(
                                    new MethodHandlers<
                                            AnpcSouthBoundService.DeviceHeartbeatReq,
                                            AnpcSouthBoundService.DeviceHeartbeatResp>(
                                            this, METHODID_HEARTBEAT)))
                    .build();
        }
    }

    /**
     * Callback-style client. Each method starts a call and returns at once, and the outcome
     * arrives later on the supplied StreamObserver.
     */
    public static final class InsSouthBServiceStub extends io.grpc.stub.AbstractAsyncStub<InsSouthBServiceStub> {
        private InsSouthBServiceStub(io.grpc.Channel channel,
                                     io.grpc.CallOptions callOptions) {
            // Keeps the channel and options that getChannel and getCallOptions return to the call
            // methods below.
            super(channel, callOptions);
        }

        /**
         * The base class calls this to make copies with changed options (for example a deadline or
         * interceptors), so a derived stub keeps this class's call methods.
         */
        @java.lang.Override
        protected InsSouthBServiceStub build(io.grpc.Channel channel,
                                             io.grpc.CallOptions callOptions) {
            // Each copy is a new stub; the original's options stay unchanged.
            return new InsSouthBServiceStub(channel, callOptions);
        }

        /**
         * <pre>
         *接口联调接口
         * </pre>
         */
        public void hello(AnpcSouthBoundService.HelloReq request,
                          io.grpc.stub.StreamObserver<AnpcSouthBoundService.HelloResp> responseObserver) {
            // newCall creates a fresh ClientCall carrying this stub's current options.
            // asyncUnaryCall sends the single request and half-closes. The observer then gets
            // onNext once followed by onCompleted, or just onError on failure.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getHelloMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *设备（ansf）发起连接心跳超时未收到回复时，重新注册
         * </pre>
         */
        public void connectReq(AnpcSouthBoundService.ConnectServiceReq request,
                               io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConnectServiceResp> responseObserver) {
            // Same non-blocking flow for ConnectReq; the result reaches responseObserver.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getConnectReqMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public void syncConfigData(AnpcSouthBoundService.SyncConfigDataReq request,
                                   io.grpc.stub.StreamObserver<AnpcSouthBoundService.SyncConfigDataReply> responseObserver) {
            // Same non-blocking flow for SyncConfigData.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getSyncConfigDataMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *设备上报端口信息，端口状态，报文和字节计数
         * </pre>
         */
        public void reportPorts(DeviceDataTypes.DevicePortList request,
                                io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Same non-blocking flow for ReportPorts; success delivers one CommonRespHdr.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportPortsMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *设备上报隧道业务状态
         * </pre>
         */
        public void reportTunnelStatus(DeviceDataTypes.TunnelList request,
                                       io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Same non-blocking flow for ReportTunnelStatus.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportTunnelStatusMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public void reqConfigData(AnpcSouthBoundService.GetConfigData request,
                                  io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConfigDataReply> responseObserver) {
            // Same non-blocking flow for ReqConfigData.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReqConfigDataMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *设备上报设备性能数据
         * </pre>
         */
        public void reportDevicePerfData(DeviceDataTypes.DevicePerfReport request,
                                         io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Same non-blocking flow for ReportDevicePerfData.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportDevicePerfDataMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         *设备上报端口质量，即AB时延
         * </pre>
         */
        public void reportPathQuality(CommTypes.PathQualityReport request,
                                      io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr> responseObserver) {
            // Same non-blocking flow for ReportPathQuality.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getReportPathQualityMethod(), getCallOptions()), request, responseObserver);
        }

        /**
         * <pre>
         * 设备心跳上报
         * </pre>
         */
        public void heartbeat(AnpcSouthBoundService.DeviceHeartbeatReq request,
                              io.grpc.stub.StreamObserver<AnpcSouthBoundService.DeviceHeartbeatResp> responseObserver) {
            // Same non-blocking flow for Heartbeat.
            io.grpc.stub.ClientCalls.asyncUnaryCall(
                    getChannel().newCall(getHeartbeatMethod(), getCallOptions()), request, responseObserver);
        }
    }

    /**
     * Synchronous client. Each method waits on the calling thread and returns the reply, or throws
     * StatusRuntimeException when the call ends with a non-OK status.
     */
    public static final class InsSouthBServiceBlockingStub
            extends io.grpc.stub.AbstractBlockingStub<InsSouthBServiceBlockingStub> {
        private InsSouthBServiceBlockingStub(io.grpc.Channel channel,
                                             io.grpc.CallOptions callOptions) {
            // Holds the channel and options used by every call below.
            super(channel, callOptions);
        }

        /**
         * Used by the base class's with-style methods to produce a blocking stub with new options.
         */
        @java.lang.Override
        protected InsSouthBServiceBlockingStub build(io.grpc.Channel channel,
                                                     io.grpc.CallOptions callOptions) {
            return new InsSouthBServiceBlockingStub(channel, callOptions);
        }

        /**
         * <pre>
         *接口联调接口
         * </pre>
         */
        public AnpcSouthBoundService.HelloResp hello(AnpcSouthBoundService.HelloReq request) {
            // Uses the stub's channel and options, waits for the single response, and returns it.
            // A deadline set in the call options is what bounds the wait.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getHelloMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *设备（ansf）发起连接心跳超时未收到回复时，重新注册
         * </pre>
         */
        public AnpcSouthBoundService.ConnectServiceResp connectReq(AnpcSouthBoundService.ConnectServiceReq request) {
            // Blocks until ConnectServiceResp arrives or the call fails.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getConnectReqMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public AnpcSouthBoundService.SyncConfigDataReply syncConfigData(AnpcSouthBoundService.SyncConfigDataReq request) {
            // Blocks until SyncConfigDataReply arrives or the call fails.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getSyncConfigDataMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *设备上报端口信息，端口状态，报文和字节计数
         * </pre>
         */
        public CommTypes.CommonRespHdr reportPorts(DeviceDataTypes.DevicePortList request) {
            // Blocks until the CommonRespHdr arrives or the call fails.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReportPortsMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *设备上报隧道业务状态
         * </pre>
         */
        public CommTypes.CommonRespHdr reportTunnelStatus(DeviceDataTypes.TunnelList request) {
            // Blocks for the ReportTunnelStatus reply.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReportTunnelStatusMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public AnpcSouthBoundService.ConfigDataReply reqConfigData(AnpcSouthBoundService.GetConfigData request) {
            // Blocks for the ConfigDataReply.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReqConfigDataMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *设备上报设备性能数据
         * </pre>
         */
        public CommTypes.CommonRespHdr reportDevicePerfData(DeviceDataTypes.DevicePerfReport request) {
            // Blocks for the ReportDevicePerfData reply.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReportDevicePerfDataMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         *设备上报端口质量，即AB时延
         * </pre>
         */
        public CommTypes.CommonRespHdr reportPathQuality(CommTypes.PathQualityReport request) {
            // Blocks for the ReportPathQuality reply.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getReportPathQualityMethod(), getCallOptions(), request);
        }

        /**
         * <pre>
         * 设备心跳上报
         * </pre>
         */
        public AnpcSouthBoundService.DeviceHeartbeatResp heartbeat(AnpcSouthBoundService.DeviceHeartbeatReq request) {
            // Blocks for the DeviceHeartbeatResp.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(
                    getChannel(), getHeartbeatMethod(), getCallOptions(), request);
        }
    }

    /**
     * Future-style client. Each method returns a ListenableFuture at once; the future completes
     * with the reply, or fails with a StatusRuntimeException when the call ends with a non-OK
     * status.
     */
    public static final class InsSouthBServiceFutureStub
            extends io.grpc.stub.AbstractFutureStub<InsSouthBServiceFutureStub> {
        private InsSouthBServiceFutureStub(io.grpc.Channel channel,
                                           io.grpc.CallOptions callOptions) {
            // Holds the channel and options used by every call below.
            super(channel, callOptions);
        }

        /**
         * Used by the base class's with-style methods to produce a future stub with new options.
         */
        @java.lang.Override
        protected InsSouthBServiceFutureStub build(io.grpc.Channel channel,
                                                   io.grpc.CallOptions callOptions) {
            return new InsSouthBServiceFutureStub(channel, callOptions);
        }

        /**
         * <pre>
         *接口联调接口
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<AnpcSouthBoundService.HelloResp> hello(
                AnpcSouthBoundService.HelloReq request) {
            // Starts the call and returns a future tied to it. Cancelling the future cancels the
            // underlying RPC.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getHelloMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *设备（ansf）发起连接心跳超时未收到回复时，重新注册
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<AnpcSouthBoundService.ConnectServiceResp> connectReq(
                AnpcSouthBoundService.ConnectServiceReq request) {
            // Future for ConnectServiceResp.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getConnectReqMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<AnpcSouthBoundService.SyncConfigDataReply> syncConfigData(
                AnpcSouthBoundService.SyncConfigDataReq request) {
            // Future for SyncConfigDataReply.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getSyncConfigDataMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *设备上报端口信息，端口状态，报文和字节计数
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<CommTypes.CommonRespHdr> reportPorts(
                DeviceDataTypes.DevicePortList request) {
            // Future for the ReportPorts CommonRespHdr.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportPortsMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *设备上报隧道业务状态
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<CommTypes.CommonRespHdr> reportTunnelStatus(
                DeviceDataTypes.TunnelList request) {
            // Future for the ReportTunnelStatus reply.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportTunnelStatusMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *同步用户创建的配置信息
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<AnpcSouthBoundService.ConfigDataReply> reqConfigData(
                AnpcSouthBoundService.GetConfigData request) {
            // Future for ConfigDataReply.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReqConfigDataMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *设备上报设备性能数据
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<CommTypes.CommonRespHdr> reportDevicePerfData(
                DeviceDataTypes.DevicePerfReport request) {
            // Future for the ReportDevicePerfData reply.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportDevicePerfDataMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         *设备上报端口质量，即AB时延
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<CommTypes.CommonRespHdr> reportPathQuality(
                CommTypes.PathQualityReport request) {
            // Future for the ReportPathQuality reply.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getReportPathQualityMethod(), getCallOptions()), request);
        }

        /**
         * <pre>
         * 设备心跳上报
         * </pre>
         */
        public com.google.common.util.concurrent.ListenableFuture<AnpcSouthBoundService.DeviceHeartbeatResp> heartbeat(
                AnpcSouthBoundService.DeviceHeartbeatReq request) {
            // Future for DeviceHeartbeatResp.
            return io.grpc.stub.ClientCalls.futureUnaryCall(
                    getChannel().newCall(getHeartbeatMethod(), getCallOptions()), request);
        }
    }

    /**
     * Local dispatch keys numbered 0 to 8, one per call. They are private, used only by
     * bindService and the switch in MethodHandlers, and never sent on the wire. Each must be
     * unique, and each needs a matching case in invoke.
     */
    private static final int METHODID_HELLO = 0;
    private static final int METHODID_CONNECT_REQ = 1;
    private static final int METHODID_SYNC_CONFIG_DATA = 2;
    private static final int METHODID_REPORT_PORTS = 3;
    private static final int METHODID_REPORT_TUNNEL_STATUS = 4;
    private static final int METHODID_REQ_CONFIG_DATA = 5;
    private static final int METHODID_REPORT_DEVICE_PERF_DATA = 6;
    private static final int METHODID_REPORT_PATH_QUALITY = 7;
    private static final int METHODID_HEARTBEAT = 8;

    /**
     * One handler per bound call, remembering which override to run. It implements all four gRPC
     * handler shapes, but only the unary invoke has cases, because every call here is unary.
     */
    private static final class MethodHandlers<Req, Resp> implements
            io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
            io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
        /**
         * The user's service object; every incoming call for this handler is forwarded to it.
         */
        private final InsSouthBServiceImplBase serviceImpl;
        /**
         * Picks the case in invoke; it is set once by bindService.
         */
        private final int methodId;

        MethodHandlers(InsSouthBServiceImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Called by the server for each unary request. For example, with methodId 8
         * (METHODID_HEARTBEAT), the request is cast to DeviceHeartbeatReq and handed to heartbeat.
         * The casts hold because bindService pairs each id with the descriptor whose marshaller
         * produces that request type.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("unchecked")
        public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                case METHODID_HELLO:
                    // The override, or the UNIMPLEMENTED default, is responsible for completing
                    // responseObserver.
                    serviceImpl.hello((AnpcSouthBoundService.HelloReq) request,
                            (io.grpc.stub.StreamObserver<AnpcSouthBoundService.HelloResp>) responseObserver);
                    break;
                case METHODID_CONNECT_REQ:
                    serviceImpl.connectReq((AnpcSouthBoundService.ConnectServiceReq) request,
                            (io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConnectServiceResp>) responseObserver);
                    break;
                case METHODID_SYNC_CONFIG_DATA:
                    serviceImpl.syncConfigData((AnpcSouthBoundService.SyncConfigDataReq) request,
                            (io.grpc.stub.StreamObserver<AnpcSouthBoundService.SyncConfigDataReply>) responseObserver);
                    break;
                case METHODID_REPORT_PORTS:
                    serviceImpl.reportPorts((DeviceDataTypes.DevicePortList) request,
                            (io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr>) responseObserver);
                    break;
                case METHODID_REPORT_TUNNEL_STATUS:
                    serviceImpl.reportTunnelStatus((DeviceDataTypes.TunnelList) request,
                            (io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr>) responseObserver);
                    break;
                case METHODID_REQ_CONFIG_DATA:
                    serviceImpl.reqConfigData((AnpcSouthBoundService.GetConfigData) request,
                            (io.grpc.stub.StreamObserver<AnpcSouthBoundService.ConfigDataReply>) responseObserver);
                    break;
                case METHODID_REPORT_DEVICE_PERF_DATA:
                    serviceImpl.reportDevicePerfData((DeviceDataTypes.DevicePerfReport) request,
                            (io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr>) responseObserver);
                    break;
                case METHODID_REPORT_PATH_QUALITY:
                    serviceImpl.reportPathQuality((CommTypes.PathQualityReport) request,
                            (io.grpc.stub.StreamObserver<CommTypes.CommonRespHdr>) responseObserver);
                    break;
                case METHODID_HEARTBEAT:
                    serviceImpl.heartbeat((AnpcSouthBoundService.DeviceHeartbeatReq) request,
                            (io.grpc.stub.StreamObserver<AnpcSouthBoundService.DeviceHeartbeatResp>) responseObserver);
                    break;
                // Reached only if a handler was built with an id not listed above; bindService
                // passes only listed ids.
                default:
                    throw new AssertionError();
            }
        }

        /**
         * The streaming handler shape. No call here is streaming and bindService wraps every
         * handler with asyncUnaryCall, so any id that reaches this method falls to the default and
         * throws.
         */
        @java.lang.Override
        @java.lang.SuppressWarnings("unchecked")
        public io.grpc.stub.StreamObserver<Req> invoke(
                io.grpc.stub.StreamObserver<Resp> responseObserver) {
            switch (methodId) {
                default:
                    throw new AssertionError();
            }
        }
    }
}
