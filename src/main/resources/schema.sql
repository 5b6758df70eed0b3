-- Tabelas e colunas do banco Informix da revenda que o SQL dos DAOs le e grava.

create table cipessoa (cgccpf decimal(14,0), tppessoa smallint, nomepessoa varchar(60), nomeguerra varchar(30));
create table clclient (cgccpf decimal(14,0), tppessoa smallint, condpgpadrao integer);
create table cicidade (cidade integer, nomecidade varchar(40), ufederacao char(2));
create table ciendere (nro_endere decimal(17,0), cgccpf decimal(14,0), tppessoa smallint, cidade integer,
	endereco varchar(60), bairro varchar(40), complemento varchar(40), fone varchar(20), celular varchar(20),
	endeletronic varchar(60), principal char(1), ativo char(1));
create table cofilial (filial integer, cgccpf decimal(14,0), tppessoa smallint, apelido varchar(30), filialpreco integer);
create table cosetor (id_deptos integer, tpsetor char(1), ativo char(1));
create table codeptos (id_deptos integer, id_divisao integer, bandeira char(3));
create table codivisa (id_divisao integer, filial integer);
create table coservid (filial integer, tiposervidor char(3), descrservidor varchar(100));
create table caparint (filial integer, cod_integracao varchar(20), infoadicional1 varchar(60));
create table voparam (filial integer, bandeira char(3), categoria varchar(10), param varchar(20), valor varchar(30));
create table chcalend (data date, tipodiapos char(1));
create table chferiad (cidade integer, dtferiado date);

create table cxmodelo (modelo varchar(20), descrmodelo varchar(60), familia varchar(10));
create table cxcadast (placa varchar(10), chassis varchar(20), modelo varchar(20), anofabric integer, anomodelo integer,
	cgccpf decimal(14,0), corexterna varchar(5), grupoman integer);
create table cxcores (codigocor varchar(5), descrcor varchar(30));
create table cxfamttr (familia varchar(10), faixapreco integer);
create table cxmodrev (modelo varchar(20), grupoman integer, sintoma varchar(20), tpordem varchar(5));

create table cmprodut (produto varchar(20), descrprodut varchar(60), unidvenda varchar(5), editado varchar(25));
create table cmestoqu (filial integer, produto varchar(20), saldocontabil decimal(14,3), pendenfisica decimal(14,3),
	reqoficina decimal(14,3), qtdevolante decimal(14,3), indisponivel_gar decimal(14,3), tributacao integer);
create table cmpreest (filial integer, produto varchar(20), dtinicio date, dtfim date, indexador varchar(5),
	qtdeindex decimal(14,4), precopublico decimal(14,2), precoreposic decimal(14,2), precogarant decimal(14,2),
	precogarpec decimal(14,2));
create table cmprepro (filial integer, produto varchar(20), dtinicio_atu date, dtfim_atu date, indexador_atu varchar(5),
	qtdeindex_atu decimal(14,4), precopublico_atu decimal(14,2), precoreposic_atu decimal(14,2),
	precogarant_atu decimal(14,2), precogarpec_atu decimal(14,2));
create table cmpromoc (filial integer, produto varchar(20), dtinicio date, dtfim date, preco decimal(14,2),
	saldopromoc decimal(14,3));
create table cntpitem (tpitem integer, exigeprodut char(1));

create table csservic (id_servico integer, codservico varchar(20), descrprodserv varchar(60), tpitem integer,
	unidade varchar(5), faixapreco integer, valorservico decimal(14,2), tempopadrao decimal(8,2),
	tempovendido decimal(8,2), id_tpserv integer, abrevsetor varchar(5));
create table votpserv (id_tpserv integer, id_tpespe integer);
create table cssintom (sintoma varchar(20), descrsintom varchar(60), ativo char(1), tppacote char(1));
create table csplaman (sintoma varchar(20), modelo varchar(20), id_servico integer, qtdeservic decimal(8,2),
	valorplano decimal(14,2), abrevsetor varchar(5));
create table csserpro (sintoma varchar(20), modelo varchar(20), id_servico integer, filial integer, produto varchar(20),
	qtdeprodut decimal(14,3), unitario decimal(14,2));
create table csparpac (filial integer, filialpacote integer);
create table csprecos (filial integer, faixapreco integer, dtinicio date, dtfim date, valorhora decimal(14,2));
create table csclivlt (filial integer, cgccpf decimal(14,0), tppessoa smallint, tpordem varchar(5), valorhora decimal(14,2));
create table csclivlh (filial integer, cgccpf decimal(14,0), tppessoa smallint, valorhora decimal(14,2));
create table cspartfi (filial integer, familia varchar(10), tempoali_bal decimal(8,2), tempopreentrega decimal(8,2));
create table cstipoos (tpordem varchar(5), transacao varchar(5));
create table cttransa (transacao varchar(5), tipotransacao integer, tpvalorizac char(1), indgarantia decimal(8,4));
create table cttptran (tipotransacao integer, compvend char(1), faixapreco integer);

create table cstiprec (tprecurso integer, tiprec char(1));
create table cstabrec (id_recurso integer, filial integer, tprecurso integer, nomerecurso varchar(30), id_agente integer,
	id_reccons1 integer, tipobox integer, tempofixo decimal(8,2), ativo char(1));
create table vpconsul (id_agente integer);
create table coturage (id_agente integer, codturno integer, dtinicio date, dtfim date);
create table coturnos (codturno integer, diasemana smallint, hriniturno time, hrfimturno time);
create table cointtur (codturno integer, diasemana smallint, hriniinter time, hrfiminter time);
create table cointdif (id_agente integer, dtocorrencia date, hriniinter time, hrfiminter time);
create table voconfal (id_agente integer, dtinicio date, dtfim date, hrinicio time, hrfim time);
create table cstponto (tipoponto integer, producao char(1));
create table cspontop (id_agente integer, tipoponto integer, dtinicio date, hrinicio time, hrfim time);
create table vocongho (filial integer, id_agente integer, data date, hora time);
create table vochigho (filial integer, id_recurso integer, dtagenda date, hrinicio time, hrfim time);

create table csagetoy (id_agetoy serial, filial integer, nro_endere decimal(17,0), placa varchar(10), chassis varchar(20),
	quilometr integer, dtchegada date, hrchegada time, dtentrega date, hrentrega time, dtprevista date, hrprevista time,
	id_agente integer, id_preos integer, aguarda_pc char(1), retrabalho char(1), taxi char(1), prioridfone varchar(10),
	motcan varchar(60), tpagendamento char(1), dtcontato date, lavagem char(1), ctqualidade char(1),
	ageentregatec char(1), agendativo char(1), colaboravendas char(1));
create table csageite (id_agetoy integer, nroitem integer, km_revisao integer, id_agente integer, hrinicio time,
	hrfim time, tpordem varchar(5), sintoma varchar(20), descrservico varchar(60), temporeserv decimal(8,2),
	recall char(1), chave_recall varchar(20), id_oscapa_ori integer, id_servico integer);
create table csagerec (id_agerec serial, id_recurso integer, filial integer, dtagenda date, hrinicio time, hrfim time,
	id_agetoy integer, id_preos integer, id_oscapa integer, id_agepgt integer, pedvenda integer, chassis varchar(20),
	situacao char(1), nroitem integer, duracao time, id_servico integer, duracaooriginal time, sequencia integer,
	mincomplemento integer, motcomplemento varchar(60), dtdestaque date);
create table cspreos (id_preos serial, filial integer, nro_preos integer, aguarda_pc char(1), observacao varchar(60),
	id_oscapa integer);
create table cspreosi (id_preos integer, nroitem integer, id_orccap integer, recall char(1));
create table csiteinf (id_preos integer, nroitemp integer, id_oscapa integer, nroitem integer, condicao varchar(60),
	frequencia varchar(60), fator varchar(60));
create table cnmaxorc (filial integer, nroorcament integer);
create table cnorccap (id_orccap serial, filial integer, nroorcament integer, transacao varchar(5),
	nro_endere decimal(17,0), nro_proprietario decimal(17,0), dtorcament date, dtprevista date, condpgto integer,
	id_agente integer, obserorccapa varchar(120), resultorcam char(1), dtresultado date, descmerc decimal(14,2),
	acremerc decimal(14,2), descontomob decimal(14,2), acrescimmob decimal(14,2), valorfrete decimal(14,2),
	valorseguro decimal(14,2), valoroutros decimal(14,2), ordemserv integer, marca varchar(20), modelo varchar(20),
	placa varchar(10), serie varchar(20), ano varchar(9), descrcor varchar(30), quilometr integer, nrosinistro varchar(20));
create table cnorcite (id_orccap integer, nrolinha integer, tpitem integer, textocodigo varchar(25), produto varchar(20),
	chassis varchar(20), modelo varchar(20), id_servico integer, tributacao integer, descrprodserv varchar(60),
	unidade varchar(5), quantidade decimal(9,2), qtdedisponiv decimal(9,2), unitario decimal(17,6), descunit decimal(14,2),
	descitem decimal(14,2), mvtofisico char(1), promocao char(1), custoterceiro decimal(17,6), acrescimo decimal(17,6),
	valorfrete decimal(14,2), valorseguro decimal(17,6), valoroutros decimal(17,6), convicms integer, romaneio integer,
	abrevsetor varchar(5), tpordem varchar(5));
create table flychats (id_agetoy integer, filial integer, placa varchar(10), chassis varchar(20), dtchegada date,
	hrchegada time, dtentrega date, hrentrega time, dtprevista date, hrprevista time, id_agente integer,
	dtinclusao date, hrinclusao time);
